/*
 * Base for signature rewriters: apply lets the signature dispatch to this visitor and returns
 * whatever a visit method put in mySubstitute, or the signature itself when nothing was set.
 */
package com.intellij.lang.ruby.rbs.psi.data;

import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureVisitor;
import com.intellij.util.ObjectUtils;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RbsTypeSignatureSubstitutor implements Function<RbsTypeSignature, RbsTypeSignature>, RbsTypeSignatureVisitor {

  protected @Nullable RbsTypeSignature mySubstitute;

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull RbsTypeSignature signature) {
    // Cleared first because one instance serves many calls, and a stale substitute would leak into
    // the next result.
    mySubstitute = null;
    signature.accept(this);
    return ObjectUtils.coalesce(mySubstitute, signature);
  }
}
