/*
 * Visitor that walks the whole subtree: every element whose handler chain ends in visitElement has
 * its children visited in turn with this same visitor.
 */
package com.intellij.ruby.rbs.common.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveVisitor;

import org.jetbrains.annotations.NotNull;

public class RbsPsiRecursiveVisitor extends RbsPsiVisitor implements PsiRecursiveVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    element.acceptChildren(this);
  }
}
