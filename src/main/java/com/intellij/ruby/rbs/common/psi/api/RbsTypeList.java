/*
 * Element holding a sequence of types, returned in a non-null list.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RbsTypeList extends PsiElement {
  @NotNull List<RbsType> getTypeList();
}
