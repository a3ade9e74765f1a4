/*
 * Distinguishes attribute accessors, readers and writers.
 */
package com.intellij.ruby.rbs.common.psi.data;

public enum RbsAttributeType {
  ATTRIBUTE_ACCESSOR,
  ATTRIBUTE_READER,
  ATTRIBUTE_WRITER
}
