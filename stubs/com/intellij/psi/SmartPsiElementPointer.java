// Stand-in for the IntelliJ Platform's SmartPsiElementPointer: only what this plugin calls.
package com.intellij.psi;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SmartPsiElementPointer<E extends PsiElement> extends Pointer<E> {
  @Nullable E getElement();

  @Override
  default @Nullable E dereference() {
    return getElement();
  }

  @Nullable PsiFile getContainingFile();

  @Nullable VirtualFile getVirtualFile();

  @NotNull Project getProject();

  @Nullable com.intellij.openapi.util.Segment getRange();
}
