/*
 * Maps a method-name element up to the alias declaration that introduces it as the new name.
 */
package com.intellij.ruby.rbs.common.psi.navigators;

import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAliasDeclarationNavigator {
  private RbsAliasDeclarationNavigator() {
  }

  /**
   * @return the alias declaring {@code name} as its new name
   */
  public static @Nullable RbsAliasMember getByAliasName(@NotNull RbsMethodName name) {
    // Only index 0 counts: in "alias new_name old_name", old_name sits at index 1 and yields null.
    return name.getParent() instanceof RbsAliasMember alias && alias.getMethodNameList().indexOf(name) == 0 ? alias : null;
  }
}
