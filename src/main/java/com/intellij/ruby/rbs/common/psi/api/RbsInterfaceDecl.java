/*
 * Interface declaration exposing its interface name element, null when missing.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsInterfaceDecl extends RbsInterfaceDeclarationElement {
  @Nullable RbsInterfaceName getInterfaceName();
}
