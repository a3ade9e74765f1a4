/*
 * Builds and restores stubs for RBS use clauses, storing only the clause type. shouldCreateStub
 * admits a node only when its clause type is non-null, which is the same value createStub then
 * demands through requireNonNull.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.impl.RbsUseClsImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsUseClauseMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsUseClauseStub;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsUseClauseFactory implements StubElementFactory<RbsUseClauseStub, RbsUseClauseMixin> {

  @Override
  public @NotNull RbsUseClauseStub createStub(@NotNull RbsUseClauseMixin psi, @Nullable StubElement<? extends @NotNull PsiElement> parentStub) {
    // Throws NullPointerException for a null clause type, a case shouldCreateStub filters out
    // beforehand.
    return new RbsUseClauseStub(parentStub, Objects.requireNonNull(psi.getClauseType()));
  }

  @Override
  public @NotNull RbsUseClauseMixin createPsi(@NotNull RbsUseClauseStub stub) {
    return new RbsUseClsImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    // A null node, or PSI whose clause type is null, produces no stub.
    return node != null && node.getPsi(RbsUseClsImpl.class).getClauseType() != null;
  }
}
