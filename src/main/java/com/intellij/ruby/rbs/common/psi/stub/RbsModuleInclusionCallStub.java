package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleInclusionCallMixin;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code include}, {@code extend} or {@code prepend} of a module or interface with its type arguments.
 */
public abstract class RbsModuleInclusionCallStub<Psi extends RbsModuleInclusionCallMixin<?>> extends StubBase<Psi>
  implements RbsStub<Psi> {
  private final @Nullable String myIncludedModuleText;
  private final List<RbsTypeSignature> myIncludedModuleArguments;

  protected RbsModuleInclusionCallStub(@Nullable StubElement<?> parent,
                                       @NotNull IElementType elementType,
                                       @Nullable String includedModuleText,
                                       @NotNull List<RbsTypeSignature> includedModuleArguments) {
    super(parent, elementType);
    myIncludedModuleText = includedModuleText;
    myIncludedModuleArguments = includedModuleArguments;
  }

  /**
   * @return the included name as written, e.g. {@code ::Foo::_Each}
   */
  public @Nullable String getIncludedModuleText() {
    return myIncludedModuleText;
  }

  /**
   * @return the last component of the included name, e.g. {@code _Each}
   */
  public @Nullable String getIncludedModuleName() {
    return myIncludedModuleText == null ? null : Fqn.of(myIncludedModuleText).getName();
  }

  public @NotNull List<RbsTypeSignature> getIncludedModuleArguments() {
    return myIncludedModuleArguments;
  }
}
