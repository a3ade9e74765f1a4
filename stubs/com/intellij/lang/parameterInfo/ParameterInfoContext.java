// Stand-in for the IntelliJ Platform's ParameterInfoContext: what the contexts of this plugin's handler share.
package com.intellij.lang.parameterInfo;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ParameterInfoContext {
  @NotNull Project getProject();

  @Nullable PsiFile getFile();

  /** The caret offset. */
  int getOffset();
}
