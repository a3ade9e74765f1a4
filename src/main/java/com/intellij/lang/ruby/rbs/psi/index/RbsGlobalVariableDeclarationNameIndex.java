/*
 * Stub index that maps the name of each global variable declaration to its RBS declaration
 * element. The stub builder calls sink to record a name. Lookups go through the single registered
 * extension returned by getInstance.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.mixin.RbsGlobalDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsGlobalDeclarationStub;

import org.jetbrains.annotations.NotNull;

public final class RbsGlobalVariableDeclarationNameIndex extends RbsStringStubIndexExtension<RbsGlobalDeclarationMixin> {

  private static final StubIndexKey<String, RbsGlobalDeclarationMixin> KEY =
    StubIndexKey.createIndexKey("rbs.globalVariableDeclaration.name");

  private static final int VERSION = 1;

  @SuppressWarnings("ConstantConditions")
  @Override
  public @NotNull StubIndexKey<String, RbsGlobalDeclarationMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // The effective version is the base class version plus this local offset. Raising VERSION
    // therefore changes the stored version, and the platform rebuilds the index.
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsGlobalDeclarationMixin> getPsiClass() {
    return RbsGlobalDeclarationMixin.class;
  }

  public static @NotNull RbsGlobalVariableDeclarationNameIndex getInstance() {
    //noinspection ConstantConditions
    return EP_NAME.findExtensionOrFail(RbsGlobalVariableDeclarationNameIndex.class);
  }

  /**
   * Records exactly one occurrence per declaration stub, keyed by the name the stub reports, with
   * no filtering.
   */
  public static void sink(@NotNull RbsGlobalDeclarationStub globalDeclaration,
                          @NotNull IndexSink sink) {
    //noinspection ConstantConditions
    sink.occurrence(KEY, globalDeclaration.getName());
  }
}
