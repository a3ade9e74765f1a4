/*
 * Base type for every RBS element type. Each instance is bound to the RBS language, so callers
 * supply only the debug name.
 */
package com.intellij.ruby.rbs.common.psi.tree;

import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.RbsLanguage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class RbsElementType extends IElementType {
  public RbsElementType(@NonNls @NotNull String debugName) {
    super(debugName, RbsLanguage.getInstance());
  }
}
