/*
 * Tells class variables apart from instance variables.
 */
package com.intellij.ruby.rbs.common.psi.data;

public enum RbsVariableType {
  CLASS_VARIABLE,
  INSTANCE_VARIABLE
}
