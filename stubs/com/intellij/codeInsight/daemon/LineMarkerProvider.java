// Stand-in for the IntelliJ Platform's LineMarkerProvider: only what this plugin calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gutter icons of a file: asked for each element, then once for all elements (the slow pass).
 * Registered as {@code com.intellij.codeInsight.lineMarkerProvider} (attribute {@code language}).
 */
public interface LineMarkerProvider {
  @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element);

  default void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
  }
}
