// Stand-in for the IntelliJ Platform's Strings: only what this plugin calls.
package com.intellij.openapi.util.text;

import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public final class Strings {
  private Strings() {
  }

  public static <T> @NotNull String join(@NotNull Collection<? extends T> items, @NotNull Function<? super T, String> f,
                                         @NotNull String separator) {
    return StringUtil.join(items, f, separator);
  }

  public static @NotNull String join(@NotNull Collection<String> strings, @NotNull String separator) {
    return String.join(separator, strings);
  }

  public static @NotNull String escapeXmlEntities(@NotNull String text) {
    return StringUtil.escapeXmlEntities(text);
  }

  public static boolean isEmpty(CharSequence s) {
    return StringUtil.isEmpty(s);
  }
}
