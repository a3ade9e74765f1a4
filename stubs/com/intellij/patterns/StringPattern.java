// Stand-in for the IntelliJ Platform's StringPattern: only what this plugin calls.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

public class StringPattern extends ObjectPattern<String, StringPattern> {
  protected StringPattern() {
    super(String.class);
  }

  public @NotNull StringPattern longerThan(int minLength) {
    return test((s, c) -> s.length() > minLength);
  }

  public @NotNull StringPattern shorterThan(int maxLength) {
    return test((s, c) -> s.length() < maxLength);
  }

  public @NotNull StringPattern startsWith(@NotNull String prefix) {
    return test((s, c) -> s.startsWith(prefix));
  }

  public @NotNull StringPattern endsWith(@NotNull String suffix) {
    return test((s, c) -> s.endsWith(suffix));
  }

  public @NotNull StringPattern contains(@NotNull String substring) {
    return test((s, c) -> s.contains(substring));
  }

  public @NotNull StringPattern matches(@NotNull String regexp) {
    // A bad regex throws here only when a string is tested, not when the pattern is built as in
    // the IntelliJ Platform.
    return test((s, c) -> s.matches(regexp));
  }
}
