// Stand-in for the IntelliJ Platform's PsiElementBase: only what this plugin calls.
package com.intellij.psi.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.Nullable;

public abstract class PsiElementBase extends UserDataHolderBase implements NavigatablePsiElement {
  @Override
  public @Nullable String getName() {
    return null;
  }

  @Override
  public @Nullable ItemPresentation getPresentation() {
    return null;
  }

  @Override
  public void navigate(boolean requestFocus) {
    PsiFile file = getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    if (virtualFile != null) new OpenFileDescriptor(getProject(), virtualFile, getTextOffset()).navigate(requestFocus);
  }

  @Override
  public boolean canNavigate() {
    PsiFile file = getContainingFile();
    return file != null && file.getVirtualFile() != null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
