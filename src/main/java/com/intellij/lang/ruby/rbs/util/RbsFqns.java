/*
 * Shared fully qualified names of core Ruby classes, each a single top-level name created once
 * with Fqn.of, so that callers compare against the same constants. The class is not meant to be
 * instantiated.
 */
package com.intellij.lang.ruby.rbs.util;

import com.intellij.ruby.rbs.common.util.Fqn;

public final class RbsFqns {
  public static final Fqn ARRAY_FQN = Fqn.of("Array");
  public static final Fqn BASIC_OBJECT_FQN = Fqn.of("BasicObject");
  public static final Fqn CLASS_FQN = Fqn.of("Class");
  public static final Fqn EXCEPTION_FQN = Fqn.of("Exception");
  public static final Fqn FALSE_CLASS_FQN = Fqn.of("FalseClass");
  public static final Fqn HASH_FQN = Fqn.of("Hash");
  public static final Fqn INTEGER_FQN = Fqn.of("Integer");
  public static final Fqn MODULE_FQN = Fqn.of("Module");
  public static final Fqn NIL_CLASS_FQN = Fqn.of("NilClass");
  public static final Fqn OBJECT_FQN = Fqn.of("Object");
  public static final Fqn STRING_FQN = Fqn.of("String");
  public static final Fqn SYMBOL_FQN = Fqn.of("Symbol");
  public static final Fqn TRUE_CLASS_FQN = Fqn.of("TrueClass");

  private RbsFqns() {
  }
}
