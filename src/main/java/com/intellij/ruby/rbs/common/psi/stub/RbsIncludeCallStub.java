/*
 * Stub for an include call; only the element type differs from the extend and prepend stubs.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsIncludeCallMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsIncludeCallElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsIncludeCallStub extends RbsModuleInclusionCallStub<RbsIncludeCallMixin> {
  public RbsIncludeCallStub(@Nullable StubElement<?> parent,
                            @Nullable String includedModuleText,
                            @NotNull List<RbsTypeSignature> includedModuleArguments) {
    // Passes RbsIncludeCallElementType.INSTANCE upward; the shared base keeps the text and
    // arguments.
    super(parent, RbsIncludeCallElementType.INSTANCE, includedModuleText, includedModuleArguments);
  }
}
