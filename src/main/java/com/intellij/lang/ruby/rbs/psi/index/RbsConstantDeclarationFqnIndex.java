package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.mixin.RbsConstDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsConstDeclarationStub;

import org.jetbrains.annotations.NotNull;

/**
 * A stub index that maps the joined fully qualified name of each RBS constant declaration to its
 * element. Entries are added through sink when a stub is indexed. Searches use the singleton from
 * getInstance and are restricted to the constant-declaration PSI class.
 */
public final class RbsConstantDeclarationFqnIndex extends RbsFqnStubIndexExtension<RbsConstDeclarationMixin> {
  private static final StubIndexKey<String, RbsConstDeclarationMixin> KEY = StubIndexKey.createIndexKey("rbs.constantDeclaration.fqn");
  private static final int VERSION = 0;

  @Override
  public @NotNull StubIndexKey<String, RbsConstDeclarationMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // The base version plus this index's own number; bumping VERSION alters only this index's
    // version.
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsConstDeclarationMixin> getPsiClass() {
    return RbsConstDeclarationMixin.class;
  }

  public static @NotNull RbsConstantDeclarationFqnIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RbsConstantDeclarationFqnIndex.class);
  }

  public static void sink(@NotNull RbsConstDeclarationStub constantDeclaration, @NotNull IndexSink sink) {
    // Every constant stub adds exactly one entry, keyed by its joined qualified name.
    sink.occurrence(KEY, constantDeclaration.getFqn().join(true));
  }
}
