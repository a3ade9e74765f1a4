// Stand-in for the IntelliJ Platform's PsiNavigationSupport: only what this plugin calls.
package com.intellij.ide.util;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiNavigationSupport {
  private static final PsiNavigationSupport ourInstance = new PsiNavigationSupport();

  private PsiNavigationSupport() {
  }

  public static @NotNull PsiNavigationSupport getInstance() {
    return ourInstance;
  }

  /** Opens the element's file at the element; null for an element not in a file. */
  public @Nullable Navigatable getDescriptor(@NotNull PsiElement element) {
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    return file == null ? null : new OpenFileDescriptor(element.getProject(), file, element.getTextOffset());
  }
}
