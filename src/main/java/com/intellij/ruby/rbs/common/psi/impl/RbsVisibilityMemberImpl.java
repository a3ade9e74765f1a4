package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.ruby.rbs.common.psi.api.RbsStatementElement;

import org.jetbrains.annotations.NotNull;

/** A {@code public} or {@code private} section member: a statement, so members inserted into a body are placed around it. */
public class RbsVisibilityMemberImpl extends ASTWrapperPsiElement implements RbsStatementElement {
  public RbsVisibilityMemberImpl(@NotNull ASTNode node) {
    super(node);
  }
}
