// Stand-in for the IntelliJ Platform's PsiFileSystemItem: only what this plugin calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
  boolean isDirectory();

  VirtualFile getVirtualFile();

  @Override
  @NotNull String getName();

  @Override
  PsiFileSystemItem getParent();
}
