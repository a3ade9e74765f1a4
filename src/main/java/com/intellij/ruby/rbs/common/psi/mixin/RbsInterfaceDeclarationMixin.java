/*
 * Provides the interface-specific pieces of an interface declaration to the container base: the
 * interface name element, the qualified name and the type parameters. Each of the data getters
 * prefers stub data over the parsed tree.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDecl;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsInterfaceDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RbsInterfaceDeclarationMixin extends RbsContainerDeclarationMixin<RbsInterfaceDeclarationStub>
  implements RbsInterfaceDecl {
  protected RbsInterfaceDeclarationMixin(@NotNull RbsInterfaceDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsInterfaceDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Interfaces use their interface-name child rather than a class name. Both getNameIdentifier and
   * the tree fallback of getFqn look there.
   */
  @Override
  protected @Nullable PsiElement getNameElement() {
    return getInterfaceName();
  }

  @Override
  public @NotNull Fqn getFqn() {
    RbsInterfaceDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getFqn() : RbsPsiImplUtil.getDeclarationFqn(this, getInterfaceName());
  }

  @Override
  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    RbsInterfaceDeclarationStub stub = getGreenStub();
    // Entries in the returned list may be null on either path.
    return stub != null ? stub.getTypeParameters() : RbsPsiImplUtil.getTypeParameters(this);
  }
}
