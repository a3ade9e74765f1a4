/*
 * Stub index that files each RBS type declaration under its joined fully qualified name. Stub
 * building calls sink to record an occurrence, and getInstance looks up the registered extension
 * of this class.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.mixin.RbsTypeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsTypeDeclarationStub;

import org.jetbrains.annotations.NotNull;

public final class RbsTypeDeclarationFqnIndex extends RbsFqnStubIndexExtension<RbsTypeDeclarationMixin> {
  private static final StubIndexKey<String, RbsTypeDeclarationMixin> KEY = StubIndexKey.createIndexKey("rbs.typeDeclaration.fqn");
  private static final int VERSION = 0;

  @Override
  public @NotNull StubIndexKey<String, RbsTypeDeclarationMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // Adds the local VERSION to the base version, so raising either one makes the platform rebuild
    // the index.
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsTypeDeclarationMixin> getPsiClass() {
    return RbsTypeDeclarationMixin.class;
  }

  public static @NotNull RbsTypeDeclarationFqnIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RbsTypeDeclarationFqnIndex.class);
  }

  public static void sink(@NotNull RbsTypeDeclarationStub typeDeclaration, @NotNull IndexSink sink) {
    sink.occurrence(KEY, typeDeclaration.getFqn().join(true));
  }
}
