/*
 * Finds the method declaration that directly contains a method name or a method type, by checking
 * only the immediate parent.
 */
package com.intellij.ruby.rbs.common.psi.navigators;

import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.impl.RbsMethodMemberImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsMethodDeclarationNavigator {
  private RbsMethodDeclarationNavigator() {
  }

  /**
   * Matches only the RbsMethodMemberImpl implementation class; any other parent type gives null.
   */
  public static @Nullable RbsMethodMemberImpl getByMethodName(@NotNull RbsMethodName name) {
    return name.getParent() instanceof RbsMethodMemberImpl method ? method : null;
  }

  /**
   * Returns the parent typed as the RbsMethodDeclaration interface, so any implementation of it
   * qualifies.
   */
  public static @Nullable RbsMethodDeclaration getByMethodType(@NotNull RbsMethodType type) {
    return type.getParent() instanceof RbsMethodDeclaration method ? method : null;
  }
}
