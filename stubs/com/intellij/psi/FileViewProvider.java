// Stand-in for the IntelliJ Platform's FileViewProvider: only what this plugin calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

public interface FileViewProvider {
  @NotNull PsiManager getManager();

  @NotNull VirtualFile getVirtualFile();

  @Nullable Document getDocument();

  @NotNull CharSequence getContents();

  long getModificationStamp();

  @NotNull Language getBaseLanguage();

  @NotNull Set<Language> getLanguages();

  @Nullable PsiFile getPsi(@NotNull Language target);

  @NotNull List<PsiFile> getAllFiles();

  boolean isPhysical();

  default @Nullable PsiElement findElementAt(int offset) {
    PsiFile file = getPsi(getBaseLanguage());
    return file == null ? null : file.findElementAt(offset);
  }

  default @Nullable PsiElement findElementAt(int offset, @NotNull Language language) {
    PsiFile file = getPsi(language);
    return file == null ? null : file.findElementAt(offset);
  }
}
