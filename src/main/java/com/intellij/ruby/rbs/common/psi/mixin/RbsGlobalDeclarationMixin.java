/*
 * Represents a global variable declaration, giving its name token, its name without the dollar
 * sign, and its declared type. The name and type come from the stub when one is present and from
 * the tree otherwise.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDecl;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsGlobalDeclarationStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.RBS_TGLOBALIDENT;

public abstract class RbsGlobalDeclarationMixin extends RbsStubBasedMixin<RbsGlobalDeclarationStub> implements RbsGlobalDecl {
  protected RbsGlobalDeclarationMixin(@NotNull RbsGlobalDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsGlobalDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * This always reads the tree and returns the global identifier token, or null when the token is
   * absent.
   */
  public @Nullable PsiElement getNameIdentifier() {
    return RbsPsiImplUtil.findChild(this, RBS_TGLOBALIDENT);
  }

  /**
   * @return the name without {@code $}
   */
  @Override
  public @Nullable String getName() {
    RbsGlobalDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getName();
    // Drops the first character, the $, so $stdout gives stdout. A one-character token or a
    // missing token gives null.
    PsiElement identifier = getNameIdentifier();
    return identifier != null && identifier.getTextLength() > 1 ? identifier.getText().substring(1) : null;
  }

  @Override
  public @Nullable RbsTypeSignature getTypeSignature() {
    RbsGlobalDeclarationStub stub = getGreenStub();
    // Uses the stub first; otherwise the type child is converted through RbsPsiImplUtil.signature.
    return stub != null ? stub.getTypeSignature() : RbsPsiImplUtil.signature(getType());
  }
}
