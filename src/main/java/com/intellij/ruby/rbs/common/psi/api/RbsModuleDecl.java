/*
 * Module declaration exposing its optional name, its self-type constraints and its include
 * members; both lists are non-null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsModuleDecl extends RbsModuleDeclarationElement {
  @Nullable RbsClassName getClassName();
  @NotNull List<RbsModuleSelfType> getModuleSelfTypeList();
  @NotNull List<RbsIncludeMember> getIncludeMemberList();
}
