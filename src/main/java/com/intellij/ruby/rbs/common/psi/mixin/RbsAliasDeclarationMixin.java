/*
 * Exposes an RBS method alias declaration to the IDE: whether it is an instance or singleton
 * alias, the new name, and the name it points to. Each string getter returns the stub's value when
 * a stub is present. Otherwise it reads the parsed method-name children, where the first child is
 * the new name and the second is the target.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsAliasDeclarationStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code alias new_name old_name}, also with {@code self.} prefixes
 */
public abstract class RbsAliasDeclarationMixin extends RbsStubBasedMixin<RbsAliasDeclarationStub> implements RbsAliasMember {
  protected RbsAliasDeclarationMixin(@NotNull RbsAliasDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsAliasDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull RbsDeclarationType getDeclarationType() {
    RbsAliasDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getDeclarationType() : RbsPsiImplUtil.getDeclarationType(this);
  }

  @Override
  public @Nullable String getAliasMethodName() {
    RbsAliasDeclarationStub stub = getGreenStub();
    // Index 0 is the new name. getMethodName returns null rather than throwing when the list is
    // shorter, for example while the alias is still being typed.
    return stub != null ? stub.getAliasMethodName() : RbsPsiImplUtil.getUnquotedText(getMethodName(0));
  }

  @Override
  public @Nullable String getTargetMethodName() {
    RbsAliasDeclarationStub stub = getGreenStub();
    return stub != null ? stub.getTargetMethodName() : RbsPsiImplUtil.getUnquotedText(getMethodName(1));
  }

  /**
   * This goes to the tree even when a stub exists, because it returns an element and not a string.
   */
  @Override
  public @Nullable PsiElement getTargetMethodNameIdentifier() {
    return getMethodName(1);
  }

  /**
   * This is a bounds-checked lookup. For alias foo bar, index 0 gives foo and index 1 gives bar,
   * while index 1 on a list holding only foo yields null.
   */
  private @Nullable RbsMethodName getMethodName(int index) {
    List<RbsMethodName> names = getMethodNameList();
    return index < names.size() ? names.get(index) : null;
  }
}
