/*
 * Backs attr_reader, attr_writer and attr_accessor declarations with getters for visibility,
 * attribute kind, instance or singleton placement, name, backing instance variable and declared
 * type. Each getter returns the stub's value when a stub is present and otherwise inspects child
 * tokens of the parsed tree. The two paths must therefore give the same answer for the same source
 * text.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsAttributeDeclarationStub;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

/**
 * {@code attr_reader name (@variable): Type}; empty parentheses declare no instance variable
 */
public abstract class RbsAttributeDeclarationMixin extends RbsStubBasedMixin<RbsAttributeDeclarationStub> implements RbsAttributeMember {
  protected RbsAttributeDeclarationMixin(@NotNull RbsAttributeDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsAttributeDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Without a stub, visibility is worked out by RbsPsiUtil.getDeclarationVisibility on this
   * element.
   */
  public @NotNull RbsVisibility getVisibility() {
    RbsAttributeDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getVisibility() : RbsPsiUtil.getDeclarationVisibility(this);
  }

  @Override
  public @NotNull RbsAttributeType getAttributeType() {
    RbsAttributeDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getAttributeType();
    // The keyword token decides the kind: the reader keyword gives ATTRIBUTE_READER and the writer
    // keyword gives ATTRIBUTE_WRITER. Anything else falls through to ATTRIBUTE_ACCESSOR, so a
    // declaration lacking both tokens counts as an accessor.
    return RbsPsiImplUtil.hasChild(this, RBS_KATTRREADER) ? RbsAttributeType.ATTRIBUTE_READER
         : RbsPsiImplUtil.hasChild(this, RBS_KATTRWRITER) ? RbsAttributeType.ATTRIBUTE_WRITER : RbsAttributeType.ATTRIBUTE_ACCESSOR;
  }

  @Override
  public boolean isAttributeReader() {
    // This goes through getAttributeType, so it gives the same stub-or-tree answer as that method.
    return getAttributeType() == RbsAttributeType.ATTRIBUTE_READER;
  }

  @Override
  public @NotNull RbsDeclarationType getDeclarationType() {
    RbsAttributeDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getDeclarationType() : RbsPsiImplUtil.getDeclarationType(this);
  }

  @Override
  public @Nullable String getName() {
    RbsAttributeDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getName() : RbsPsiImplUtil.getUnquotedText(getMethodName());
  }

  public boolean isOverridesAttributeVariable() {
    RbsAttributeDeclarationStub stub = getGreenStub();
    // True whenever a left parenthesis token is present. That covers both the name (@var) form and
    // the empty () form, which declares no instance variable.
    return stub != null ? stub.isOverridesAttributeVariable() : RbsPsiImplUtil.hasChild(this, RBS_KLPAREN);
  }

  public @Nullable String getAttributeVariableName() {
    RbsAttributeDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getAttributeVariableName();
    PsiElement variable = RbsPsiImplUtil.findChild(this, RBS_TIVAR);
    // Strips the leading @ from the ivar token, so @count gives count. A one-character token gives
    // null, and so does a missing token, as in the empty-parentheses form.
    return variable != null && variable.getTextLength() > 1 ? variable.getText().substring(1) : null;
  }

  @Override
  public @Nullable RbsTypeSignature getTypeSignature() {
    RbsAttributeDeclarationStub stub = getGreenStub();
    // Without a stub, the type child is converted through RbsPsiImplUtil.signature.
    return stub != null ? stub.getTypeSignature() : RbsPsiImplUtil.signature(getType());
  }
}
