package com.intellij.ruby.rbs.common.psi.data;

/**
 * Whether a member belongs to instances ({@code def foo}) or to the singleton ({@code def self.foo}).
 */
public enum RbsDeclarationType {
  INSTANCE_DECLARATION,
  SINGLETON_DECLARATION
}
