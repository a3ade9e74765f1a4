/*
 * Union type element whose operand types are given as a list.
 */
package com.intellij.ruby.rbs.common.psi.api;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RbsOrType extends RbsType {
  @NotNull List<RbsType> getTypeList();
}
