// Stand-in for the IntelliJ Platform's PsiSearchScopeUtil: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageMatcher;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class PsiSearchScopeUtil {
  private PsiSearchScopeUtil() {
  }

  /** The files of the scope whose file type's language the matcher accepts. */
  public static @NotNull GlobalSearchScope restrictScopeToFileLanguage(@NotNull Project project, @NotNull GlobalSearchScope scope,
                                                                       @NotNull LanguageMatcher matcher) {
    return new DelegatingGlobalSearchScope(scope) {
      @Override
      public boolean contains(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
        if (!super.contains(file) || !(file.getFileType() instanceof LanguageFileType type)) return false;
        Language language = type.getLanguage();
        return matcher.matchesLanguage(language);
      }
    };
  }
}
