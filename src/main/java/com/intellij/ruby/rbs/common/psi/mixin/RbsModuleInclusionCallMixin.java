/*
 * Shared base for include, extend and prepend members, exposing the included name and its type
 * arguments. The qualified-name and type-list children are always found in the tree. The text,
 * short name and argument signatures come from the stub when one is present and are otherwise
 * derived from those two children.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleInclusionCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedName;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleInclusionCallStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code include}, {@code extend} or {@code prepend} of a module or interface with type arguments.
 */
public abstract class RbsModuleInclusionCallMixin<S extends RbsModuleInclusionCallStub<?>> extends RbsStubBasedMixin<S>
  implements RbsModuleInclusionCallElement {
  protected RbsModuleInclusionCallMixin(@NotNull S stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsModuleInclusionCallMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable RbsQualifiedName getQualifiedName() {
    // Only a direct child counts; the result is null when the name is missing.
    return PsiTreeUtil.getChildOfType(this, RbsQualifiedName.class);
  }

  @Override
  public @Nullable RbsTypeList getTypeList() {
    return PsiTreeUtil.getChildOfType(this, RbsTypeList.class);
  }

  /**
   * @return the included name as written
   */
  public @Nullable String getIncludedModuleText() {
    S stub = getGreenStub();
    // Without a stub, this returns the qualified-name child's text.
    return stub != null ? stub.getIncludedModuleText() : RbsPsiImplUtil.text(getQualifiedName());
  }

  public @Nullable String getIncludedModuleName() {
    S stub = getGreenStub();
    if (stub != null) return stub.getIncludedModuleName();
    // The short name is what Fqn.getName gives for the written text. Null text returns null
    // without calling Fqn.of.
    String text = getIncludedModuleText();
    return text != null ? Fqn.of(text).getName() : null;
  }

  @Override
  public @NotNull List<RbsTypeSignature> getIncludedModuleArguments() {
    S stub = getGreenStub();
    // An absent type list is passed to RbsPsiImplUtil.signatures as null.
    return stub != null ? stub.getIncludedModuleArguments() : RbsPsiImplUtil.signatures(getTypeList());
  }
}
