/*
 * Supplies the class-specific parts of a class declaration on top of the shared container
 * behaviour: the name element, qualified name, type parameters, and the superclass with its type
 * arguments. Each getter returns stub data when a stub is present. Otherwise it reads the parsed
 * children, reaching the superclass through getSuperClass.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClass;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RbsClassDeclarationMixin extends RbsContainerDeclarationMixin<RbsClassDeclarationStub> implements RbsClassDecl {
  protected RbsClassDeclarationMixin(@NotNull RbsClassDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsClassDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The container base uses this element to find the name identifier.
   */
  @Override
  protected @Nullable PsiElement getNameElement() {
    return getClassName();
  }

  @Override
  public @NotNull Fqn getFqn() {
    RbsClassDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getFqn() : RbsPsiImplUtil.getDeclarationFqn(this, getClassName());
  }

  @Override
  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    RbsClassDeclarationStub stub = getGreenStub();
    // The list's element type is nullable, so callers must allow null entries from either path.
    return stub != null ? stub.getTypeParameters() : RbsPsiImplUtil.getTypeParameters(this);
  }

  @Override
  public @Nullable String getSuperclassName() {
    RbsClassDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getSuperclassName();
    // The superclass clause and its class name may each be absent, and either gap yields null. So
    // class Foo gives null, while class Foo < Bar gives Bar.
    RbsSuperClass superClass = getSuperClass();
    RbsClassName name = superClass != null ? superClass.getClassName() : null;
    return name != null ? name.getText() : null;
  }

  @Override
  public @NotNull List<RbsTypeSignature> getSuperclassTypeArgumentSignatures() {
    RbsClassDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getSuperclassTypeArgumentSignatures();
    // Without a superclass the result is an empty immutable list. For class Foo < Array[String],
    // the list holds one signature, for String.
    RbsSuperClass superClass = getSuperClass();
    return superClass != null ? RbsPsiImplUtil.signatures(superClass.getTypeList()) : List.of();
  }
}
