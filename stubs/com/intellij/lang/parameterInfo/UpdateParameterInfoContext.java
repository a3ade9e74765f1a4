// Stand-in for the IntelliJ Platform's UpdateParameterInfoContext: only what this plugin calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UpdateParameterInfoContext extends ParameterInfoContext {
  @Nullable PsiElement getParameterOwner();

  void setParameterOwner(@NotNull PsiElement owner);

  Object @NotNull [] getObjectsToView();

  void setCurrentParameter(int index);

  void setHighlightedParameter(@Nullable Object parameter);

  void setUIComponentEnabled(int index, boolean enabled);
}
