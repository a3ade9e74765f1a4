/*
 * Exposes a variable declaration's instance or singleton kind, never null, and its type as a
 * signature, null when none is available.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsVariableDeclaration extends PsiElement {
  @NotNull RbsDeclarationType getDeclarationType();
  @Nullable RbsTypeSignature getTypeSignature();
}
