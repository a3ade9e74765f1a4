/*
 * Exposes a constant declaration through its qualified name, name element and declared type. It
 * reads the stub when one is present and falls back to the class-name and type children otherwise.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsConstDecl;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsConstDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RbsConstDeclarationMixin extends RbsStubBasedMixin<RbsConstDeclarationStub> implements RbsConstDecl {
  protected RbsConstDeclarationMixin(@NotNull RbsConstDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsConstDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull Fqn getFqn() {
    RbsConstDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getFqn() : RbsPsiImplUtil.getDeclarationFqn(this, getClassName());
  }

  public @Nullable PsiElement getNameIdentifier() {
    // Returns null when the constant has no class-name child; otherwise it returns that child's
    // own name identifier.
    return getClassName() != null ? getClassName().getNameIdentifier() : null;
  }

  @Override
  public @Nullable RbsTypeSignature getTypeSignature() {
    RbsConstDeclarationStub stub = getGreenStub();
    // Without a stub, the type child goes through RbsPsiImplUtil.signature.
    return stub != null ? stub.getTypeSignature() : RbsPsiImplUtil.signature(getType());
  }
}
