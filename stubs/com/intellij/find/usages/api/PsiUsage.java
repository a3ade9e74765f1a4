// Stand-in for the IntelliJ Platform's PsiUsage: only what this plugin calls.
package com.intellij.find.usages.api;

import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.usages.impl.rules.UsageType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A usage at a range of a file. */
public interface PsiUsage extends Usage {
  @Override
  @NotNull Pointer<? extends PsiUsage> createPointer();

  @NotNull PsiFile getFile();

  /** The range in the file. */
  @NotNull TextRange getRange();

  default @Nullable UsageType getUsageType() {
    return null;
  }
}
