/*
 * Gives a proc or method type parameter typed access to its type and variable-name children. Each
 * is found only among direct children and is null when absent.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsParam;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsVarName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a proc or method type, positional or keyword.
 */
public abstract class RbsParamMixin extends ASTWrapperPsiElement implements RbsParam {
  protected RbsParamMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable RbsType getType() {
    // A type nested deeper than one level is not returned here.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }

  public @Nullable RbsVarName getVarName() {
    return PsiTreeUtil.getChildOfType(this, RbsVarName.class);
  }
}
