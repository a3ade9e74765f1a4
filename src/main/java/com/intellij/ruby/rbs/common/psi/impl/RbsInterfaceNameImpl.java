/*
 * AST-backed PSI element for an interface name with an optional namespace prefix; it has no stub
 * form.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceName;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsInterfaceNameImpl extends ASTWrapperPsiElement implements RbsInterfaceName {
  public RbsInterfaceNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitInterfaceName for RBS visitors.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitInterfaceName(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsNamespace getNamespace() {
    // Returns the first direct namespace child, or null for an unqualified interface name.
    return PsiTreeUtil.getChildOfType(this, RbsNamespace.class);
  }
}
