/*
 * Parameter written with a keyword; its keyword name is declared non-null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.NotNull;

public interface RbsKeywordParam extends RbsParam {
  @NotNull RbsKeywordName getKeywordName();
}
