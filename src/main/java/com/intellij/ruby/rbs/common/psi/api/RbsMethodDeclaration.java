/*
 * Exposes a method declaration's name, null if missing, and the set of instance or singleton kinds
 * it declares.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsMethodDeclaration extends PsiElement {
  @Nullable String getName();
  @NotNull Set<RbsDeclarationType> getDeclarationTypes();
}
