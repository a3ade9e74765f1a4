/*
 * Module self-type element whose qualified name is declared non-null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.NotNull;

public interface RbsModuleSelfType extends RbsModuleSelfTypeElement {
  @NotNull RbsQualifiedName getQualifiedName();
}
