// Stand-in for the IntelliJ Platform's LanguageMatcher: only what this plugin calls.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface LanguageMatcher {
  boolean matchesLanguage(@NotNull Language language);

  static @NotNull LanguageMatcher match(@NotNull Language language) {
    return l -> l == language;
  }

  static @NotNull LanguageMatcher matchWithDialects(@NotNull Language language) {
    return l -> l.isKindOf(language);
  }
}
