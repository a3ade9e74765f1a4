/*
 * Wraps the parse-tree node of one field inside an RBS record type, sending RBS visitors to their
 * record-field callback and finding the field's declared type among its direct children.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsRecordField;
import com.intellij.ruby.rbs.common.psi.api.RbsType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsRecordFieldImpl extends ASTWrapperPsiElement implements RbsRecordField {
  public RbsRecordFieldImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitRecordField(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsType getType() {
    // Only direct children are searched and the first RbsType found wins; null when no child is an
    // RbsType.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }
}
