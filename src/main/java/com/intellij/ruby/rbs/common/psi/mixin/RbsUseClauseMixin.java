/*
 * Works out what kind of RBS use clause this PSI element is: a wildcard import, an aliased import
 * or a plain import. When a stub is present, the stored value is returned. Otherwise the result is
 * derived from the wildcard, namespace and alias children of the tree, and null marks a clause
 * that cannot be turned into a usable type.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.stub.RbsUseClauseStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code use A::B}, {@code use A::B as C} or {@code use A::*}
 */
public abstract class RbsUseClauseMixin extends RbsStubBasedMixin<RbsUseClauseStub> implements RbsUseCls {
  protected RbsUseClauseMixin(@NotNull RbsUseClauseStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsUseClauseMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable RbsUseClauseType getClauseType() {
    // A live green stub already carries the clause type, so the tree is read only when no stub
    // exists.
    RbsUseClauseStub stub = getGreenStub();
    if (stub != null) return stub.getClauseType();
    // Wildcard form comes first: a missing namespace, or one whose text yields Fqn.INVALID, gives
    // null instead of a Wildcard.
    if (getUseNamespaceWildcard() != null) {
      RbsNamespace namespace = getUseNamespaceWildcard().getUseNamespace();
      Fqn fqn = namespace != null ? Fqn.of(namespace.getText()) : Fqn.INVALID;
      return fqn != Fqn.INVALID ? new RbsUseClauseType.Wildcard(fqn) : null;
    }
    Fqn fqn = getUseNamespace() != null ? Fqn.of(getUseNamespace().getText()) : Fqn.INVALID;
    // An unparsable namespace, or an alias whose stripped text is empty, makes the whole clause
    // unusable.
    if (fqn == Fqn.INVALID || getUseAlias() != null && getUseAlias().getStrippedText().isEmpty()) return null;
    // The alias decides the variant: with one the result is Alias(fqn, strippedText), without one
    // it is Import(fqn).
    return getUseAlias() != null ? new RbsUseClauseType.Alias(fqn, getUseAlias().getStrippedText()) : new RbsUseClauseType.Import(fqn);
  }
}
