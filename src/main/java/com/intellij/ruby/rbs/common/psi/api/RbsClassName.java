/*
 * Class name element split into an optional namespace prefix and an optional identifier.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface RbsClassName extends RbsClassNameElement {
  @Nullable RbsNamespace getNamespace();
  @Nullable PsiElement getNameIdentifier();
}
