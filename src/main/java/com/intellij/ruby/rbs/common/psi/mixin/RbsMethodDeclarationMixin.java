/*
 * Represents a method declaration with getters for name, visibility, instance or singleton
 * placement, signatures, and the overload marker. Each getter prefers the stub; without one, it
 * inspects child tokens and nodes. A self? token makes the method both singleton and instance, and
 * a method-type-more child marks it as overloaded.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsMethodDeclarationStub;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

public abstract class RbsMethodDeclarationMixin extends RbsStubBasedMixin<RbsMethodDeclarationStub> implements RbsMethodMember {
  protected RbsMethodDeclarationMixin(@NotNull RbsMethodDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsMethodDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The method-name child itself serves as the identifier.
   */
  public @Nullable PsiElement getNameIdentifier() {
    return getMethodName();
  }

  @Override
  public @Nullable String getName() {
    RbsMethodDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getName() : RbsPsiImplUtil.getUnquotedText(getMethodName());
  }

  /**
   * Without a stub, visibility is worked out by RbsPsiUtil.getDeclarationVisibility on this
   * element.
   */
  public @NotNull RbsVisibility getVisibility() {
    RbsMethodDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getVisibility() : RbsPsiUtil.getDeclarationVisibility(this);
  }

  /**
   * {@code def self.foo} is a singleton method, {@code def self?.foo} both a singleton and an instance one.
   */
  @Override
  public @NotNull Set<RbsDeclarationType> getDeclarationTypes() {
    RbsMethodDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getDeclarationTypes();
    // A self? token puts every RbsDeclarationType value in the set. Otherwise the single value
    // from getDeclarationType is wrapped, so def self.foo and def foo each give a one-element set.
    if (RbsPsiImplUtil.hasChild(this, RBS_KSELFQ)) return EnumSet.allOf(RbsDeclarationType.class);
    return EnumSet.of(RbsPsiImplUtil.getDeclarationType(this));
  }

  @Override
  public @NotNull List<RbsMethodTypeSignature> getMethodTypeSignatures() {
    RbsMethodDeclarationStub stub = getGreenStub();
    // Each method type child becomes one signature, in child order. So def foo: () -> Integer |
    // (String) -> String yields two signatures.
    return stub != null ? stub.getMethodTypeSignatures() : getMethodTypeList().stream().map(RbsPsiImplUtil::getMethodTypeSignature).toList();
  }

  @Override
  public boolean isOverloaded() {
    RbsMethodDeclarationStub stub = getGreenStub();
    // Overloading is detected by the presence of a method-type-more child, not by counting
    // signatures.
    return stub != null ? stub.isOverloaded() : RbsPsiImplUtil.hasChild(this, RBS_METHOD_TYPE_MORE);
  }
}
