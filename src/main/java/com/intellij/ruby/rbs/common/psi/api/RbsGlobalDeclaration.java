/*
 * Exposes a global declaration's type as a type signature, null when no type can be given.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import org.jetbrains.annotations.Nullable;

public interface RbsGlobalDeclaration extends PsiElement {
  @Nullable RbsTypeSignature getTypeSignature();
}
