/*
 * Function type with parameters and an optional simple type, without the block that a proc type
 * offers.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsSimpleFunctionType extends PsiElement {
  @NotNull List<RbsParam> getParamList();
  @Nullable RbsSimpleType getSimpleType();
}
