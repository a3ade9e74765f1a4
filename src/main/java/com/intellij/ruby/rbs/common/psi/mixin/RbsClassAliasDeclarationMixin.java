/*
 * Represents a class alias declaration, answering its qualified name, the name of the aliased
 * class, and the name elements for both sides. The declared alias comes from the RbsAliasTarget
 * child and the class it refers to comes from the RbsAliasSource child. That is why getFqn and
 * getAliasClassNameIdentifier read the target child, while getTargetClassName and
 * getTargetClassNameIdentifier read the source child.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasSource;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasTarget;
import com.intellij.ruby.rbs.common.psi.api.RbsClassAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassAliasDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code class Alias = Target}
 */
public abstract class RbsClassAliasDeclarationMixin extends RbsStubBasedMixin<RbsClassAliasDeclarationStub>
  implements RbsClassAliasDeclarationElement {
  protected RbsClassAliasDeclarationMixin(@NotNull RbsClassAliasDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsClassAliasDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull Fqn getFqn() {
    RbsClassAliasDeclarationStub stub = getGreenStub();
    // The declaration's own qualified name is built from the RbsAliasTarget child, which holds the
    // new alias name.
    return stub != null ? stub.getFqn() : RbsPsiImplUtil.getDeclarationFqn(this, PsiTreeUtil.getChildOfType(this, RbsAliasTarget.class));
  }

  public @Nullable String getTargetClassName() {
    RbsClassAliasDeclarationStub stub = getGreenStub();
    // Without a stub, this returns the text of the RbsAliasSource child, which is the class being
    // aliased.
    return stub != null ? stub.getTargetClassName() : RbsPsiImplUtil.text(PsiTreeUtil.getChildOfType(this, RbsAliasSource.class));
  }

  /**
   * Both identifier getters read the tree even when a stub is present, since they return elements
   * rather than strings.
   */
  public @Nullable PsiElement getTargetClassNameIdentifier() {
    return RbsPsiImplUtil.getNameIdentifier(PsiTreeUtil.getChildOfType(this, RbsAliasSource.class));
  }

  public @Nullable PsiElement getAliasClassNameIdentifier() {
    return RbsPsiImplUtil.getNameIdentifier(PsiTreeUtil.getChildOfType(this, RbsAliasTarget.class));
  }
}
