/*
 * Describes an include, extend or prepend call: its kind, the qualified name of its container, the
 * included module's text (null if absent) and that module's type arguments as signatures.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsModuleInclusionCallType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsModuleInclusionCall extends PsiElement {
  @NotNull RbsModuleInclusionCallType getInclusionCallType();

  @NotNull Fqn getContainerFqn();

  @Nullable String getIncludedModuleText();

  @NotNull List<RbsTypeSignature> getIncludedModuleArguments();
}
