/*
 * Wraps the parse-tree node of the alias part of an RBS use clause and offers its text with
 * surrounding whitespace removed.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsUseAlias;

import org.jetbrains.annotations.NotNull;

public class RbsUseAliasImpl extends ASTWrapperPsiElement implements RbsUseAlias {
  public RbsUseAliasImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitUseAlias(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull String getStrippedText() {
    // Uses String.strip, which trims Unicode whitespace at both ends, so "  Foo " becomes "Foo";
    // inner spaces are kept.
    return getText().strip();
  }
}
