/*
 * Stub for an extend call; only the element type differs from the include and prepend stubs.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsExtendCallMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsExtendCallElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsExtendCallStub extends RbsModuleInclusionCallStub<RbsExtendCallMixin> {
  public RbsExtendCallStub(@Nullable StubElement<?> parent,
                           @Nullable String includedModuleText,
                           @NotNull List<RbsTypeSignature> includedModuleArguments) {
    // Passes RbsExtendCallElementType.INSTANCE upward; RbsModuleInclusionCallStub stores and
    // serves the module text and arguments.
    super(parent, RbsExtendCallElementType.INSTANCE, includedModuleText, includedModuleArguments);
  }
}
