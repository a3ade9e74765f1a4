/*
 * Exposes a class declaration's superclass as a name, null when there is none, and the type
 * argument signatures written after it.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsClassDeclaration extends PsiElement {
  @Nullable String getSuperclassName();
  @NotNull List<RbsTypeSignature> getSuperclassTypeArgumentSignatures();
}
