// Stand-in for the IntelliJ Platform's CreateParameterInfoContext: only what this plugin calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface CreateParameterInfoContext extends ParameterInfoContext {
  void setItemsToShow(Object @NotNull [] items);

  void showHint(@NotNull PsiElement element, int offset, @NotNull ParameterInfoHandler<?, ?> handler);
}
