/*
 * Stub index that maps the module name named by an RBS extend call to the element for that call,
 * so extend calls can be looked up by module name. sink adds an entry for a stub only when the
 * stub has a name. getInstance looks up the registered extension.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.mixin.RbsExtendCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsExtendCallStub;

import org.jetbrains.annotations.NotNull;

public final class RbsExtendedContainerNameIndex extends RbsStringStubIndexExtension<RbsExtendCallMixin> {

  private static final StubIndexKey<String, RbsExtendCallMixin> KEY = StubIndexKey.createIndexKey("rbs.extendedContainer.name");

  private static final int VERSION = 0;

  @Override
  public @NotNull StubIndexKey<String, RbsExtendCallMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // The local VERSION is added to the base version, so a change to either one triggers a
    // rebuild.
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsExtendCallMixin> getPsiClass() {
    return RbsExtendCallMixin.class;
  }

  public static @NotNull RbsExtendedContainerNameIndex getInstance() {
    // Fails with an exception instead of returning null when the extension is not registered.
    return EP_NAME.findExtensionOrFail(RbsExtendedContainerNameIndex.class);
  }

  public static void sink(
    final @NotNull RbsExtendCallStub extendCall,
    final @NotNull IndexSink sink
  ) {
    final var name = extendCall.getIncludedModuleName();
    // An extend call without a module name is left out of the index.
    if (name != null) {
      sink.occurrence(KEY, name);
    }
  }
}
