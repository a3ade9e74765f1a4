/*
 * One written method type: its optional proc type, its type parameters as data, and the identifier
 * element of each type parameter, which may be null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeParameter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsMethodType extends RbsMethodTypeElement {
  @Nullable RbsProcType getProcType();
  @NotNull List<RbsMethodTypeParameter> getTypeParameters();
  @NotNull List<@Nullable PsiElement> getTypeParamIdentifiers();
}
