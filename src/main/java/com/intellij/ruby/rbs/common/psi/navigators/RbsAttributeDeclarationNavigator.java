/*
 * Finds the attribute declaration that directly contains a given method-name element.
 */
package com.intellij.ruby.rbs.common.psi.navigators;

import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.impl.RbsAttributeMemberImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAttributeDeclarationNavigator {
  private RbsAttributeDeclarationNavigator() {
  }

  public static @Nullable RbsAttributeMemberImpl getByMethodName(@NotNull RbsMethodName name) {
    // Only the direct parent is checked, and only the RbsAttributeMemberImpl class matches.
    return name.getParent() instanceof RbsAttributeMemberImpl attribute ? attribute : null;
  }
}
