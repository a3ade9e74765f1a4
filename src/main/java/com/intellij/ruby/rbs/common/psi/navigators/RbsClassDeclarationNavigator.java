/*
 * Maps a class-name or superclass element to the class declaration that directly contains it.
 */
package com.intellij.ruby.rbs.common.psi.navigators;

import com.intellij.ruby.rbs.common.psi.api.RbsClassDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsClassNameElement;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClassElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassDeclarationNavigator {
  private RbsClassDeclarationNavigator() {
  }

  public static @Nullable RbsClassDecl getByClassName(@NotNull RbsClassNameElement name) {
    // The identity check returns the declaration only when name is its own declared class name,
    // not some other class-name child.
    return name.getParent() instanceof RbsClassDecl declaration && declaration.getClassName() == name ? declaration : null;
  }

  public static @Nullable RbsClassDecl getBySuperclass(@NotNull RbsSuperClassElement superclass) {
    // Any superclass element whose direct parent is a class declaration maps to it, with no
    // further check.
    return superclass.getParent() instanceof RbsClassDecl declaration ? declaration : null;
  }
}
