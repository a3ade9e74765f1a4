/*
 * PSI element for a block, whose signature may be absent as a simple function type.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface RbsBlock extends PsiElement {
  @Nullable RbsSimpleFunctionType getSimpleFunctionType();
}
