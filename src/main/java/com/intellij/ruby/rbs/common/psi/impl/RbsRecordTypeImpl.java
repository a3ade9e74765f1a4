/*
 * Wraps the parse-tree node of an RBS record type, dispatching to the RBS visitor and listing the
 * field elements that sit directly under it.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsRecordField;
import com.intellij.ruby.rbs.common.psi.api.RbsRecordType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RbsRecordTypeImpl extends ASTWrapperPsiElement implements RbsRecordType {
  public RbsRecordTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitRecordType(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsRecordField> getRecordFieldList() {
    // Direct RbsRecordField children in source order; a record with no fields yields an empty list
    // rather than null, so callers can iterate without a check.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsRecordField.class);
  }
}
