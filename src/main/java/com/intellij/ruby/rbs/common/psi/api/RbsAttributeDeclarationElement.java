/*
 * Attribute statement in a class body, tied to RbsAttributeDeclarationStub through
 * RbsStubBasedPsiElement. It joins the declaration-type contract with a name, an attribute kind
 * and a type signature. The name and the signature may be null, while the kind is marked non-null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.stub.RbsAttributeDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsAttributeDeclarationElement extends RbsAttributeDeclaration, RbsClassStatementElement, RbsStubBasedPsiElement<RbsAttributeDeclarationStub> {
  @Nullable String getName();
  @NotNull RbsAttributeType getAttributeType();
  @Nullable RbsTypeSignature getTypeSignature();
}
