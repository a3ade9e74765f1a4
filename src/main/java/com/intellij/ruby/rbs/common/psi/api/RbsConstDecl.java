/*
 * Constant declaration exposing its name, namespace and declared type, each possibly absent.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsConstDecl extends RbsConstantDeclarationElement {
  @Nullable RbsClassName getClassName();
  @Nullable RbsNamespace getNamespace();
  @Nullable RbsType getType();
}
