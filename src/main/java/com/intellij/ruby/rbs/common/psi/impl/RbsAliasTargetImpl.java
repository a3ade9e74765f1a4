/*
 * Plain AST-backed PSI element for an alias target, with no stub form and no accessors beyond
 * visitor dispatch.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasTarget;

import org.jetbrains.annotations.NotNull;

public class RbsAliasTargetImpl extends ASTWrapperPsiElement implements RbsAliasTarget {
  public RbsAliasTargetImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only an RbsPsiVisitor gets the dedicated callback; other visitors take the default path.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitAliasTarget(this);
    else super.accept(visitor);
  }
}
