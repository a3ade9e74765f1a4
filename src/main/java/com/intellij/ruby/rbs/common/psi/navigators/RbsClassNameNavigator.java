/*
 * Maps a leaf PSI element to the class-name element that uses it as its name identifier.
 */
package com.intellij.ruby.rbs.common.psi.navigators;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsClassNameElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassNameNavigator {
  private RbsClassNameNavigator() {
  }

  /**
   * @return the class name whose name identifier is {@code element}
   */
  public static @Nullable RbsClassNameElement getByElement(@NotNull PsiElement element) {
    // Returns null when the parent is not an RbsClassName, or when element is a child other than
    // its name identifier.
    return element.getParent() instanceof RbsClassName name && name.getNameIdentifier() == element ? name : null;
  }
}
