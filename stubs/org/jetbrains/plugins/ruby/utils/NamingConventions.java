// Stand-in for the Ruby plugin's NamingConventions: only what this plugin calls.
package org.jetbrains.plugins.ruby.utils;

import org.jetbrains.annotations.NotNull;

public final class NamingConventions {
  private NamingConventions() {
  }

  /** {@code Foo::BarBaz} -> {@code foo/bar_baz}, {@code HTTPServer} -> {@code http_server}. */
  public static @NotNull String toUnderscoreCase(@NotNull String name) {
    StringBuilder sb = new StringBuilder();
    String s = name.replace("::", "/");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (Character.isUpperCase(c)) {
        char prev = i > 0 ? s.charAt(i - 1) : '/';
        boolean nextLower = i + 1 < s.length() && Character.isLowerCase(s.charAt(i + 1));
        if (prev != '/' && prev != '_' && prev != '-' &&
            (Character.isLowerCase(prev) || Character.isDigit(prev) || nextLower)) {
          sb.append('_');
        }
        sb.append(Character.toLowerCase(c));
      }
      else {
        sb.append(c == '-' ? '_' : c);
      }
    }
    return sb.toString();
  }

  /** {@code foo_bar/baz} -> {@code FooBar::Baz}. */
  public static @NotNull String toCamelCase(@NotNull String name) {
    StringBuilder sb = new StringBuilder();
    boolean upper = true;
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c == '_') {
        upper = true;
      }
      else if (c == '/') {
        sb.append("::");
        upper = true;
      }
      else {
        sb.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      }
    }
    return sb.toString();
  }
}
