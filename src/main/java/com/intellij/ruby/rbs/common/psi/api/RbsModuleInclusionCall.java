package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsModuleInclusionCallType;

import org.jetbrains.annotations.NotNull;

public interface RbsModuleInclusionCall extends PsiElement {
  @NotNull RbsModuleInclusionCallType getInclusionCallType();
}
