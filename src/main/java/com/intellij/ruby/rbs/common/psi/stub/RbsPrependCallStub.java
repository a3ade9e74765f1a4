/*
 * Stub for a prepend call; only the element type differs from the include and extend stubs.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsPrependCallMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsPrependCallElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsPrependCallStub extends RbsModuleInclusionCallStub<RbsPrependCallMixin> {
  public RbsPrependCallStub(@Nullable StubElement<?> parent,
                            @Nullable String includedModuleText,
                            @NotNull List<RbsTypeSignature> includedModuleArguments) {
    // Passes RbsPrependCallElementType.INSTANCE upward; the shared base keeps the text and
    // arguments.
    super(parent, RbsPrependCallElementType.INSTANCE, includedModuleText, includedModuleArguments);
  }
}
