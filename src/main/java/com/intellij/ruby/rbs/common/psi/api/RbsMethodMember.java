/*
 * Method member exposing its name, its written method types and an overloaded flag.
 */
package com.intellij.ruby.rbs.common.psi.api;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsMethodMember extends RbsMethodDeclarationElement {
  @Nullable RbsMethodName getMethodName();
  @NotNull List<RbsMethodType> getMethodTypeList();
  boolean isOverloaded();
}
