/*
 * Maps a class-name element to the module declaration that directly contains it.
 */
package com.intellij.ruby.rbs.common.psi.navigators;

import com.intellij.ruby.rbs.common.psi.api.RbsClassNameElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDecl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsModuleDeclarationNavigator {
  private RbsModuleDeclarationNavigator() {
  }

  public static @Nullable RbsModuleDecl getByClassName(@NotNull RbsClassNameElement name) {
    // Uses the same identity check as for classes: name must be the module's own declared name.
    return name.getParent() instanceof RbsModuleDecl declaration && declaration.getClassName() == name ? declaration : null;
  }
}
