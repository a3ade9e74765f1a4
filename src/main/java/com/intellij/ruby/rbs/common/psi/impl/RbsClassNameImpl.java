/*
 * AST-backed PSI element for a possibly namespaced class name, giving access to its namespace
 * prefix and to its own name token.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsClassNameImpl extends ASTWrapperPsiElement implements RbsClassName {
  public RbsClassNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitClassName; others use the default path.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitClassName(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsNamespace getNamespace() {
    // Returns null for an unqualified name that has no namespace child.
    return PsiTreeUtil.getChildOfType(this, RbsNamespace.class);
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    // Searches only direct children for one of the NAME_TOKENS kinds, so an identifier nested
    // inside the namespace child is never returned.
    return RbsPsiImplUtil.getNameIdentifier(this);
  }
}
