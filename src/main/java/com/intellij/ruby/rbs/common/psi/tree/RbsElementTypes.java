/*
 * Holds the stub-capable file element type RBS_FILE, bound to the RBS language; the class itself
 * cannot be instantiated.
 */
package com.intellij.ruby.rbs.common.psi.tree;

import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.ruby.rbs.common.RbsLanguage;

public final class RbsElementTypes {
  public static final IStubFileElementType<?> RBS_FILE = new IStubFileElementType<>("RBS_FILE", RbsLanguage.getInstance());

  private RbsElementTypes() {
  }
}
