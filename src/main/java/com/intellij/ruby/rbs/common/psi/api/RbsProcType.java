/*
 * Proc type element giving its parameters, an optional block and an optional simple type, plus its
 * non-null proc type signature.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsProcType extends PsiElement {
  @NotNull List<RbsParam> getParamList();
  @Nullable RbsBlock getBlock();
  @Nullable RbsSimpleType getSimpleType();
  @NotNull RbsProcTypeSignature getTypeSignature();
}
