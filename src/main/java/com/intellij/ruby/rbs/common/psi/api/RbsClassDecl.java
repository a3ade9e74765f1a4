/*
 * PSI view of a class declaration: an optional name and superclass, plus the include members as a
 * non-null list.
 */
package com.intellij.ruby.rbs.common.psi.api;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsClassDecl extends RbsClassDeclarationElement {
  @Nullable RbsClassName getClassName();
  @Nullable RbsSuperClass getSuperClass();
  @NotNull List<RbsIncludeMember> getIncludeMemberList();
}
