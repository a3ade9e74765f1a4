// Stand-in for the IntelliJ Platform's LanguageUtil: only what this plugin calls.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutors;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LanguageUtil {
  private LanguageUtil() {
  }

  /** The language of the file's PSI: its file type's language after language substitution. */
  public static @Nullable Language getLanguageForPsi(@NotNull Project project, @Nullable VirtualFile file) {
    if (file == null || !(file.getFileType() instanceof LanguageFileType type)) return null;
    return LanguageSubstitutors.getInstance().substituteLanguage(type.getLanguage(), file, project);
  }

  public static @Nullable Language getFileLanguage(@Nullable VirtualFile file) {
    return file != null && file.getFileType() instanceof LanguageFileType type ? type.getLanguage() : null;
  }
}
