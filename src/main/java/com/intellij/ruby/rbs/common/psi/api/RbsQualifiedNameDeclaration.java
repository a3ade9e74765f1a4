/*
 * Declaration that reports its qualified name as a non-null Fqn value.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;

public interface RbsQualifiedNameDeclaration extends PsiElement {
  @NotNull Fqn getFqn();
}
