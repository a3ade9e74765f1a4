/*
 * Shared base for class, module and interface declarations, providing the name identifier, the
 * member body and the include members within it. Subclasses supply the name element and getFqn.
 * getName returns the name held in that Fqn, so it follows the stub whenever getFqn does.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationMembers;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeMember;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class, module and interface declarations: name, type parameters and body.
 */
public abstract class RbsContainerDeclarationMixin<S extends RbsStub<?>> extends RbsStubBasedMixin<S>
  implements RbsContainerDeclarationElement {
  protected RbsContainerDeclarationMixin(@NotNull S stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsContainerDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * @return the class or interface name after the keyword
   */
  protected abstract @Nullable PsiElement getNameElement();

  /**
   * The identifier is looked up inside whatever element the subclass returns from getNameElement.
   */
  @Override
  public @Nullable PsiElement getNameIdentifier() {
    return RbsPsiImplUtil.getNameIdentifier(getNameElement());
  }

  @Override
  public @Nullable String getName() {
    return getFqn().getName();
  }

  /**
   * Renaming through this element is refused with an IncorrectOperationException.
   */
  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("Rename RBS declarations through their symbols");
  }

  /**
   * The member body is found only among direct children; a declaration without a body gives null.
   */
  @Override
  public @Nullable RbsDeclarationMembers getDeclarationMembers() {
    return PsiTreeUtil.getChildOfType(this, RbsDeclarationMembers.class);
  }

  /**
   * Keeps only the include members among the body's children; a null body is passed to
   * RbsPsiImplUtil.children as is.
   */
  public @NotNull List<RbsIncludeMember> getIncludeMemberList() {
    return RbsPsiImplUtil.children(getDeclarationMembers(), RbsIncludeMember.class);
  }
}
