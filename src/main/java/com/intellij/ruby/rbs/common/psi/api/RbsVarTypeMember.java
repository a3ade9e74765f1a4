/*
 * Variable member with a non-null variable kind and an optional declared type element.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.data.RbsVariableType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsVarTypeMember extends RbsVariableDeclarationElement {
  @NotNull RbsVariableType getVariableType();
  @Nullable RbsType getType();
}
