/*
 * Maps a leaf PSI element to the method name that begins with it.
 */
package com.intellij.ruby.rbs.common.psi.navigators;

import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsMethodNameNavigator {
  private RbsMethodNameNavigator() {
  }

  /**
   * @return the method name starting with the leaf {@code element}
   */
  public static @Nullable RbsMethodName getByElement(@NotNull PsiElement element) {
    // Returns null unless element is the first child of an RbsMethodName parent, so later leaves
    // of the name do not match.
    return element.getParent() instanceof RbsMethodName name && name.getFirstChild() == element ? name : null;
  }
}
