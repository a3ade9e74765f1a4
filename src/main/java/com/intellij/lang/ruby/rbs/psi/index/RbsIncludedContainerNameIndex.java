/*
 * Stub index that maps the name of each module included by an include call to that call's RBS
 * element. The stub builder records names through sink, and lookups use the registered instance
 * from getInstance.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.mixin.RbsIncludeCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsIncludeCallStub;

import org.jetbrains.annotations.NotNull;

public final class RbsIncludedContainerNameIndex extends RbsStringStubIndexExtension<RbsIncludeCallMixin> {

  private static final StubIndexKey<String, RbsIncludeCallMixin> KEY =
    StubIndexKey.createIndexKey("rbs.includedContainer.name");

  /**
   * Zero offset, so this index's version equals the base class version until this value is raised.
   */
  private static final int VERSION = 0;

  @SuppressWarnings("ConstantConditions")
  @Override
  public @NotNull StubIndexKey<String, RbsIncludeCallMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsIncludeCallMixin> getPsiClass() {
    return RbsIncludeCallMixin.class;
  }

  public static @NotNull RbsIncludedContainerNameIndex getInstance() {
    //noinspection ConstantConditions
    return EP_NAME.findExtensionOrFail(RbsIncludedContainerNameIndex.class);
  }

  public static void sink(@NotNull RbsIncludeCallStub includeCall, @NotNull IndexSink sink) {
    String name = includeCall.getIncludedModuleName();
    // Include calls with no module name add no key, because stub index keys must not be null.
    if (name != null) {
      //noinspection ConstantConditions
      sink.occurrence(KEY, name);
    }
  }
}
