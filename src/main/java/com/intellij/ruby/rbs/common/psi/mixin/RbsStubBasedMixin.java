/*
 * Common base of the stub-backed RBS declarations, giving each its enclosing container and the
 * container's qualified name. Both methods work from the stub tree when a stub is present and from
 * the parsed tree otherwise, so loaded stubs can answer without reading the syntax tree.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the stub-based RBS declarations: their getters read the stub when there is one, else the tree.
 */
public abstract class RbsStubBasedMixin<S extends RbsStub<?>> extends StubBasedPsiElementBase<S> implements RbsStubBasedPsiElement<S> {
  protected RbsStubBasedMixin(@NotNull S stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsStubBasedMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable RbsContainerDeclarationElement getContainerDeclaration() {
    // getStubOrPsiParentOfType follows stub parents while a stub exists and tree parents
    // otherwise. It returns the nearest enclosing container declaration, or null when there is
    // none.
    return getStubOrPsiParentOfType(RbsContainerDeclarationElement.class);
  }

  public @NotNull Fqn getContainerFqn() {
    S stub = getGreenStub();
    // Uses the stub's copy when a stub is present; otherwise RbsPsiImplUtil.getContainerFqn
    // computes the name from the tree.
    return stub != null ? stub.getContainerFqn() : RbsPsiImplUtil.getContainerFqn(this);
  }
}
