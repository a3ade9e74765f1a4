/*
 * Shared RBS class symbols for five core Ruby classes, each built from the matching RbsFqns
 * constant. RbsFqns is initialized first, because reading its fields triggers its class
 * initialization.
 */
package com.intellij.lang.ruby.rbs.util;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;

public final class RbsSymbols {
  public static final RbsClassSymbol BASIC_OBJECT_SYMBOL = new RbsClassSymbol(RbsFqns.BASIC_OBJECT_FQN);
  public static final RbsClassSymbol CLASS_SYMBOL = new RbsClassSymbol(RbsFqns.CLASS_FQN);
  public static final RbsClassSymbol EXCEPTION_SYMBOL = new RbsClassSymbol(RbsFqns.EXCEPTION_FQN);
  public static final RbsClassSymbol MODULE_SYMBOL = new RbsClassSymbol(RbsFqns.MODULE_FQN);
  public static final RbsClassSymbol OBJECT_SYMBOL = new RbsClassSymbol(RbsFqns.OBJECT_FQN);

  private RbsSymbols() {
  }
}
