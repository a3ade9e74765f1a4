/*
 * Represents an RBS type alias declaration that can be built either from a parse-tree node or from
 * a stub, with the shared declaration behaviour inherited from its mixin. It exposes the alias
 * name and the aliased type as direct children and routes RBS visitors to the type-declaration
 * callback.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeAliasName;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDecl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsTypeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsTypeDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsTypeDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsTypeDeclImpl extends RbsTypeDeclarationMixin implements RbsTypeDecl {
  public RbsTypeDeclImpl(@NotNull ASTNode node) {
    // Used when the element is created from parsed source text.
    super(node);
  }

  public RbsTypeDeclImpl(@NotNull RbsTypeDeclarationStub stub) {
    // Used when the element is created from a stub; the stub is paired with the single
    // type-declaration element type instance.
    super(stub, RbsTypeDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitTypeDecl(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsTypeAliasName getTypeAliasName() {
    // First direct alias-name child, or null when the declaration has no name element.
    return PsiTreeUtil.getChildOfType(this, RbsTypeAliasName.class);
  }

  @Override
  public @Nullable RbsType getType() {
    // The aliased type on the right-hand side, taken as the first direct RbsType child; null if it
    // is absent.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }
}
