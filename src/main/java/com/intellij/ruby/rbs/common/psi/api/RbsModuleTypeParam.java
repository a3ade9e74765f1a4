/*
 * One module type parameter with its optional bound and default type, given both as PSI elements
 * and as type signatures, each possibly null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import org.jetbrains.annotations.Nullable;

public interface RbsModuleTypeParam extends PsiElement {
  @Nullable RbsGenericsBoundElement getGenericsBound();
  @Nullable RbsDefaultType getDefaultType();
  @Nullable RbsTypeSignature getUpperBoundTypeSignature();
  @Nullable RbsTypeSignature getDefaultTypeTypeSignature();
}
