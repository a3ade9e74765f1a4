/*
 * Wraps the parse-tree node of a class's superclass clause in RBS, giving access to the superclass
 * name and its optional type arguments. Both come from direct children only, and each getter
 * returns null when its part is absent.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClass;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsSuperClassImpl extends ASTWrapperPsiElement implements RbsSuperClass {
  public RbsSuperClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors receive the superclass callback; any other visitor goes through the platform's
    // default handling.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitSuperClass(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsClassName getClassName() {
    return PsiTreeUtil.getChildOfType(this, RbsClassName.class);
  }

  @Override
  public @Nullable RbsTypeList getTypeList() {
    // Null when the superclass has no type arguments, for example a plain superclass name with no
    // bracketed list.
    return PsiTreeUtil.getChildOfType(this, RbsTypeList.class);
  }
}
