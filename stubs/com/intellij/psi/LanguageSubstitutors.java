// Stand-in for the IntelliJ Platform's LanguageSubstitutors: only what this plugin calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public final class LanguageSubstitutors extends LanguageExtension<LanguageSubstitutor> {
  private static final LanguageSubstitutors INSTANCE = new LanguageSubstitutors();

  private LanguageSubstitutors() {
    super("com.intellij.lang.substitutor");
  }

  public static @NotNull LanguageSubstitutors getInstance() {
    return INSTANCE;
  }

  /** The first language a substitutor registered for {@code language} answers, else {@code language}. */
  public @NotNull Language substituteLanguage(@NotNull Language language, @NotNull VirtualFile file, @NotNull Project project) {
    for (LanguageSubstitutor substitutor : allForLanguage(language)) {
      Language substituted = substitutor.getLanguage(file, project);
      if (substituted != null) return substituted;
    }
    return language;
  }
}
