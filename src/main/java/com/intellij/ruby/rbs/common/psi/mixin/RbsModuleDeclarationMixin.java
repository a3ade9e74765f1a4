/*
 * Supplies the module-specific parts of a module declaration: the name element, qualified name,
 * type parameters, and the self-type constraints listed after the colon. Each getter takes stub
 * data when a stub is present and otherwise reads the parsed children.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleSelfType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RbsModuleDeclarationMixin extends RbsContainerDeclarationMixin<RbsModuleDeclarationStub> implements RbsModuleDecl {
  protected RbsModuleDeclarationMixin(@NotNull RbsModuleDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsModuleDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Modules name themselves with a class-name child, as classes do.
   */
  @Override
  protected @Nullable PsiElement getNameElement() {
    return getClassName();
  }

  @Override
  public @NotNull Fqn getFqn() {
    RbsModuleDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getFqn() : RbsPsiImplUtil.getDeclarationFqn(this, getClassName());
  }

  @Override
  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    RbsModuleDeclarationStub stub = getGreenStub();
    // Entries in the returned list may be null on either path.
    return stub != null ? stub.getTypeParameters() : RbsPsiImplUtil.getTypeParameters(this);
  }

  /**
   * @return self type names as written, with their type arguments
   */
  public @NotNull Map<String, List<RbsTypeSignature>> getModuleSelfTypes() {
    RbsModuleDeclarationStub stub = getGreenStub();
    if (stub != null) return stub.getModuleSelfTypes();
    // A LinkedHashMap keeps self types in written order. For module M : Array[Integer], Kernel,
    // the map is Array to [Integer] followed by Kernel to an empty list. A repeated name keeps its
    // first position but takes the later argument list.
    Map<String, List<RbsTypeSignature>> selfTypes = new LinkedHashMap<>();
    for (RbsModuleSelfType selfType : getModuleSelfTypeList()) {
      selfTypes.put(selfType.getQualifiedName().getText(), RbsPsiImplUtil.signatures(selfType.getTypeList()));
    }
    return selfTypes;
  }
}
