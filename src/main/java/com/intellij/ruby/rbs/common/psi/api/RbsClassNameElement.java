/*
 * Common PSI supertype of class name elements; adds no members.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiElement;

public interface RbsClassNameElement extends PsiElement {
}
