/*
 * Type node built from several types, all of them returned by getTypeList.
 */
package com.intellij.ruby.rbs.common.psi.api;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RbsAndType extends RbsType {
  @NotNull List<RbsType> getTypeList();
}
