package com.intellij.ruby.rbs.common.psi.data;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * The RBS type keywords; the lower-case constant name is the keyword.
 */
public enum RbsKeywordTypeSignature implements RbsTypeSignature {
  BOOL,
  BOT,
  TOP,
  UNTYPED,
  VOID,
  __TODO__,
  CLASS,
  INSTANCE,
  SELF;

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitKeywordTypeSignature(this);
  }

  @Override
  public String toString() {
    return name().toLowerCase(Locale.ROOT);
  }
}
