/*
 * Common base for this package's implicit references: it only forwards the element and its text
 * range to PsiSymbolReferenceBase and marks subclasses as RbsPsiImplicitReference.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.reference.PsiSymbolReferenceBase;

abstract class RbsPsiImplicitReferenceBase<E extends PsiElement> extends PsiSymbolReferenceBase<E> implements RbsPsiImplicitReference {

  RbsPsiImplicitReferenceBase(@NotNull E element, @NotNull TextRange rangeInElement) {
    super(element, rangeInElement);
  }
}
