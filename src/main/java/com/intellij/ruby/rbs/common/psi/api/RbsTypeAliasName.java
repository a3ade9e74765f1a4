/*
 * Type alias name element exposing its optional namespace prefix.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface RbsTypeAliasName extends PsiElement {
  @Nullable RbsNamespace getNamespace();
}
