// Stand-in for the Ruby plugin's TextUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang;

import org.jetbrains.annotations.NotNull;

public final class TextUtil {
  private TextUtil() {
  }

  /** Lower-cases the first letter unless the first word is an abbreviation ({@code RBS}). */
  public static @NotNull String decapitalize(@NotNull String text) {
    if (text.isEmpty() || !Character.isUpperCase(text.charAt(0))) return text;
    if (text.length() > 1 && Character.isUpperCase(text.charAt(1))) return text;
    return Character.toLowerCase(text.charAt(0)) + text.substring(1);
  }
}
