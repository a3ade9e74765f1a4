/*
 * PSI form of an inclusion call that is a class statement and owns a type list; it adds the
 * qualified name element, which may be null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsModuleInclusionCallElement extends RbsModuleInclusionCall, RbsClassStatementElement, RbsTypeListOwner {
  @Nullable RbsQualifiedName getQualifiedName();
  @NotNull List<RbsTypeSignature> getIncludedModuleArguments();
}
