/*
 * Superclass clause exposing the class name element, null when missing.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsSuperClass extends RbsSuperClassElement {
  @Nullable RbsClassName getClassName();
}
