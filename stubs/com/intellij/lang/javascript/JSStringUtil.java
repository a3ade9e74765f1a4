// Stand-in for the JavaScript plugin's JSStringUtil: only what this plugin calls.
package com.intellij.lang.javascript;

import org.jetbrains.annotations.NotNull;

public final class JSStringUtil {
  private JSStringUtil() {
  }

  /**
   * "fooBar_baz" -> "foo-bar-baz": a dash before each inner upper-case letter and, if asked, for each underscore
   * and before each run of digits; lower-cased if asked.
   */
  public static @NotNull String toKebabCase(@NotNull String text, boolean lowerCase, boolean underscoresToDashes,
                                            boolean splitDigits) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      char prev = i > 0 ? text.charAt(i - 1) : 0;
      boolean boundary = i > 0 && prev != '-' && prev != '_' &&
                         (Character.isUpperCase(c) && !Character.isUpperCase(prev) ||
                          splitDigits && Character.isDigit(c) && !Character.isDigit(prev));
      if (boundary) result.append('-');
      if (c == '_' && underscoresToDashes) c = '-';
      result.append(lowerCase ? Character.toLowerCase(c) : c);
    }
    return result.toString();
  }
}
