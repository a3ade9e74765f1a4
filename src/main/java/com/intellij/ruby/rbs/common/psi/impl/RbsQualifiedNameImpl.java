/*
 * Wraps a parse-tree node for an RBS qualified name so RBS-aware visitors can reach it, and
 * reports the node's final child as its name identifier only under a shared helper's check.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsQualifiedNameImpl extends ASTWrapperPsiElement implements RbsQualifiedName {
  public RbsQualifiedNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that know RBS get the typed callback; any other visitor falls back to the generic
    // platform dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitQualifiedName(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    PsiElement last = getLastChild();
    // Identity check: the last child counts only if the helper returns that very element,
    // otherwise the name has no identifier.
    return last == RbsPsiImplUtil.getNameIdentifier(this) ? last : null;
  }
}
