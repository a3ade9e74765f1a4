/*
 * Global declaration exposing its declared type element, null if missing.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsGlobalDecl extends RbsGlobalDeclarationElement {
  @Nullable RbsType getType();
}
