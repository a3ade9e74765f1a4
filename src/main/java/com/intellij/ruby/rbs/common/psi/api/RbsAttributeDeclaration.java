/*
 * Minimal contract for any PSI element that reports a non-null RbsDeclarationType, with no stub
 * involved.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;

import org.jetbrains.annotations.NotNull;

public interface RbsAttributeDeclaration extends PsiElement {
  @NotNull RbsDeclarationType getDeclarationType();
}
