/*
 * Wraps the parse-tree node of a wildcard use clause in RBS, exposing the namespace that the
 * wildcard applies to and routing RBS visitors to the wildcard callback.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;
import com.intellij.ruby.rbs.common.psi.api.RbsUseNamespaceWildcard;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsUseNamespaceWildcardImpl extends ASTWrapperPsiElement implements RbsUseNamespaceWildcard {
  public RbsUseNamespaceWildcardImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitUseNamespaceWildcard(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsNamespace getUseNamespace() {
    // First direct namespace child, or null when the wildcard has none.
    return PsiTreeUtil.getChildOfType(this, RbsNamespace.class);
  }
}
