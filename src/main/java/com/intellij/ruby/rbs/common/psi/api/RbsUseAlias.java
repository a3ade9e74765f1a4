/*
 * Alias part of a use clause, given as its stripped text.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface RbsUseAlias extends PsiElement {
  @NotNull String getStrippedText();
}
