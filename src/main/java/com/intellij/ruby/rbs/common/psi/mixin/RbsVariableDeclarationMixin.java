/*
 * Exposes the name, variable kind, declaration type and type signature of an RBS variable
 * declaration. Each getter first asks getGreenStub() and returns the stored value when a stub
 * exists. Only without a stub does it read the tree, through RbsPsiImplUtil helpers and the
 * RBS_TIVAR and RBS_TCVAR tokens. getName builds on getNameIdentifier and getVariableType, which
 * tell it which token holds the name and how many sigil characters to drop.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariableType;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsVariableDeclarationStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

/**
 * {@code @ivar: T}, {@code self.@ivar: T} (class instance variable) or {@code @@cvar: T}
 */
public abstract class RbsVariableDeclarationMixin extends RbsStubBasedMixin<RbsVariableDeclarationStub> implements RbsVarTypeMember {
  protected RbsVariableDeclarationMixin(@NotNull RbsVariableDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsVariableDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Falls back to the declaration itself when no RBS_TIVAR or RBS_TCVAR child exists, so this
   * method never returns null.
   */
  public @NotNull PsiElement getNameIdentifier() {
    PsiElement identifier = RbsPsiImplUtil.findChild(this, TokenSet.create(RBS_TIVAR, RBS_TCVAR));
    return identifier != null ? identifier : this;
  }

  @Override
  public @NotNull RbsDeclarationType getDeclarationType() {
    RbsVariableDeclarationStub stub = getGreenStub();
    // The stub's stored value wins; without a stub the type is computed from the tree by
    // RbsPsiImplUtil.
    return stub != null ? stub.getDeclarationType() : RbsPsiImplUtil.getDeclarationType(this);
  }

  @Override
  public @NotNull RbsVariableType getVariableType() {
    RbsVariableDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getVariableType();
    // Only an RBS_TCVAR child marks a class variable; every other declaration is reported as an
    // instance variable.
    return RbsPsiImplUtil.hasChild(this, RBS_TCVAR) ? RbsVariableType.CLASS_VARIABLE : RbsVariableType.INSTANCE_VARIABLE;
  }

  /**
   * @return the name without {@code @} or {@code @@}
   */
  public @Nullable String getName() {
    RbsVariableDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getName();
    String text = getNameIdentifier().getText();
    // Drops two characters for a class variable and one otherwise: "@@count" gives "count" and
    // "@value" gives "value".
    String name = text.substring(getVariableType() == RbsVariableType.CLASS_VARIABLE ? 2 : 1);
    // Text that does not start with @, or a bare "@" that leaves an empty name, gives null.
    return text.startsWith("@") && !name.isEmpty() ? name : null;
  }

  @Override
  public @Nullable RbsTypeSignature getTypeSignature() {
    RbsVariableDeclarationStub stub = getGreenStub();
    // Without a stub, the signature is built from the declared type child.
    return stub != null ? stub.getTypeSignature() : RbsPsiImplUtil.signature(getType());
  }
}
