/*
 * PSI element for a keyword parameter in a function type. Parameter behaviour comes from
 * RbsParamMixin, and getFunctionSignature recognises this interface to record a keyword parameter
 * kind.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsKeywordName;
import com.intellij.ruby.rbs.common.psi.api.RbsKeywordParam;
import com.intellij.ruby.rbs.common.psi.mixin.RbsParamMixin;

import org.jetbrains.annotations.NotNull;

public class RbsKeywordParamImpl extends RbsParamMixin implements RbsKeywordParam {
  public RbsKeywordParamImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitKeywordParam(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull RbsKeywordName getKeywordName() {
    // Requires a keyword name child; unlike the nullable getters in this package, it is not meant
    // to return null.
    return findNotNullChildByClass(RbsKeywordName.class);
  }
}
