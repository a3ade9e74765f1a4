/*
 * Represents a type alias declaration, answering its qualified name, name element, type parameters
 * and aliased type. Each data getter prefers the stub and otherwise reads the type-alias-name,
 * parameter and type children. The name element is always taken from the tree.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDecl;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsTypeDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RbsTypeDeclarationMixin extends RbsStubBasedMixin<RbsTypeDeclarationStub> implements RbsTypeDecl {
  protected RbsTypeDeclarationMixin(@NotNull RbsTypeDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsTypeDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull Fqn getFqn() {
    RbsTypeDeclarationStub stub = getGreenStub();
    // The tree fallback builds the qualified name from the type-alias-name child.
    return stub != null ? stub.getFqn() : RbsPsiImplUtil.getDeclarationFqn(this, getTypeAliasName());
  }

  public @Nullable PsiElement getNameIdentifier() {
    // This always reads the tree, through the type-alias-name child, even when a stub is present.
    return RbsPsiImplUtil.getNameIdentifier(getTypeAliasName());
  }

  @Override
  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    RbsTypeDeclarationStub stub = getGreenStub();
    // Entries in the returned list may be null on either path.
    return stub != null ? stub.getTypeParameters() : RbsPsiImplUtil.getTypeParameters(this);
  }

  @Override
  public @Nullable RbsTypeSignature getTypeSignature() {
    RbsTypeDeclarationStub stub = getGreenStub();
    // Without a stub, the aliased type goes through RbsPsiImplUtil.signature, and a missing type
    // child is passed along as null.
    return stub != null ? stub.getTypeSignature() : RbsPsiImplUtil.signature(getType());
  }
}
