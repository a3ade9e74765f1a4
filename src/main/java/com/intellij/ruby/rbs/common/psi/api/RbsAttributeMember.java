/*
 * PSI view of an attribute member: its method name, its type and whether it is a reader.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsAttributeMember extends RbsAttributeDeclarationElement {
  @Nullable RbsMethodName getMethodName();
  @Nullable RbsType getType();
  boolean isAttributeReader();
}
