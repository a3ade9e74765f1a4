// Stand-in for the IntelliJ Platform's SoftFileReferenceSet: only what this plugin calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** File references that are not reported when they do not resolve. */
public class SoftFileReferenceSet extends FileReferenceSet {
  public SoftFileReferenceSet(@NotNull String path, @NotNull PsiElement element, int startInElement, @Nullable PsiReferenceProvider provider,
                              boolean caseSensitive, boolean endingSlashNotAllowed) {
    super(path, element, startInElement, provider, caseSensitive, endingSlashNotAllowed);
  }

  public SoftFileReferenceSet(@NotNull String path, @NotNull PsiElement element, int startInElement, @Nullable PsiReferenceProvider provider,
                              boolean caseSensitive, boolean endingSlashNotAllowed, FileType @Nullable [] suitableFileTypes) {
    super(path, element, startInElement, provider, caseSensitive, endingSlashNotAllowed, suitableFileTypes);
  }

  @Override
  public boolean isSoft() {
    return true;
  }
}
