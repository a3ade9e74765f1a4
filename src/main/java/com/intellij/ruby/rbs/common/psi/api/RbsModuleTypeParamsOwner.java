/*
 * Gives any element that can carry module type parameters default access to them: the parameter
 * list child is found in the tree, then unpacked, then mapped to identifier elements.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsModuleTypeParamsOwner extends PsiElement {
  @NotNull List<@Nullable RbsTypeParameter> getTypeParameters();

  /**
   * Looks only at direct children and takes the first match, so deeper lists are ignored.
   */
  default @Nullable RbsModuleTypeParams getModuleTypeParams() {
    return PsiTreeUtil.getChildOfType(this, RbsModuleTypeParams.class);
  }

  /**
   * Returns an empty list when the element has no parameter list child.
   */
  default @NotNull List<RbsModuleTypeParam> getModuleTypeParamList() {
    RbsModuleTypeParams params = getModuleTypeParams();
    return params != null ? params.getModuleTypeParamList() : List.of();
  }

  default @NotNull List<@Nullable PsiElement> getModuleTypeParamIdentifiers() {
    return RbsPsiImplUtil.getTypeParamIdentifiers(getModuleTypeParamList());
  }
}
