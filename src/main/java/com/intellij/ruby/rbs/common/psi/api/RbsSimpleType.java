/*
 * Type element that may hold a qualified name, proc, record, nested type or list of types, with
 * flags for the singleton and tuple forms.
 */
package com.intellij.ruby.rbs.common.psi.api;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsSimpleType extends RbsType, RbsTypeListOwner {
  @Nullable RbsQualifiedName getQualifiedName();
  @Nullable RbsProcType getProcType();
  @Nullable RbsRecordType getRecordType();
  @Nullable RbsType getType();
  @NotNull List<RbsType> getTypeListElements();
  boolean isSingleton();
  boolean isTuple();
}
