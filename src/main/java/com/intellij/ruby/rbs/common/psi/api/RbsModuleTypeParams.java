/*
 * PSI list of module type parameters, returned as a non-null list.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RbsModuleTypeParams extends PsiElement {
  @NotNull List<RbsModuleTypeParam> getModuleTypeParamList();
}
