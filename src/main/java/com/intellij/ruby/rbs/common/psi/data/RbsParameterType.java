/*
 * Distinguishes positional parameters from keyword parameters.
 */
package com.intellij.ruby.rbs.common.psi.data;

public enum RbsParameterType {
  POSITIONAL_PARAMETER,
  KEYWORD_PARAMETER
}
