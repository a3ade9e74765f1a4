/*
 * Represents one clause of an RBS use directive, built either from a parse-tree node or from a
 * stub, with common clause behaviour from its mixin. A clause can hold a namespace, a namespace
 * wildcard and an alias, each found as the first direct child of its kind and null when absent, so
 * callers must check which parts are present to tell the clause forms apart.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;
import com.intellij.ruby.rbs.common.psi.api.RbsUseAlias;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.api.RbsUseNamespaceWildcard;
import com.intellij.ruby.rbs.common.psi.mixin.RbsUseClauseMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsUseClauseStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsUseClauseElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsUseClsImpl extends RbsUseClauseMixin implements RbsUseCls {
  public RbsUseClsImpl(@NotNull ASTNode node) {
    // Used when the clause comes from parsed source text.
    super(node);
  }

  public RbsUseClsImpl(@NotNull RbsUseClauseStub stub) {
    // Used when the clause is rebuilt from a stub, bound to the single use-clause element type
    // instance.
    super(stub, RbsUseClauseElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitUseCls(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsNamespace getUseNamespace() {
    // The namespace directly under this clause, not the one nested inside a wildcard child, since
    // only direct children are searched.
    return PsiTreeUtil.getChildOfType(this, RbsNamespace.class);
  }

  @Override
  public @Nullable RbsUseNamespaceWildcard getUseNamespaceWildcard() {
    return PsiTreeUtil.getChildOfType(this, RbsUseNamespaceWildcard.class);
  }

  @Override
  public @Nullable RbsUseAlias getUseAlias() {
    // Null when the clause imports without renaming.
    return PsiTreeUtil.getChildOfType(this, RbsUseAlias.class);
  }
}
