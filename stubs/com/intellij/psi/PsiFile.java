// Stand-in for the IntelliJ Platform's PsiFile: only what this plugin calls.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  @Override
  VirtualFile getVirtualFile();

  @Nullable PsiDirectory getContainingDirectory();

  @Override
  default @Nullable PsiDirectory getParent() {
    return getContainingDirectory();
  }

  long getModificationStamp();

  @NotNull PsiFile getOriginalFile();

  @NotNull FileType getFileType();

  @NotNull FileViewProvider getViewProvider();

  @Override
  FileASTNode getNode();
}
