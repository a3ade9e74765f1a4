/*
 * Keeps a stub index from each RBS interface declaration's joined fully qualified name to its PSI
 * element. During stub indexing, sink records the declaration under KEY, and getInstance finds the
 * registered extension of this class. getVersion adds the local VERSION to the superclass version,
 * so raising either one changes the index version and makes the platform rebuild the index.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.mixin.RbsInterfaceDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsInterfaceDeclarationStub;

import org.jetbrains.annotations.NotNull;

public final class RbsInterfaceDeclarationFqnIndex extends RbsFqnStubIndexExtension<RbsInterfaceDeclarationMixin> {
  private static final StubIndexKey<String, RbsInterfaceDeclarationMixin> KEY = StubIndexKey.createIndexKey("rbs.interfaceDeclaration.fqn");
  private static final int VERSION = 0;

  @Override
  public @NotNull StubIndexKey<String, RbsInterfaceDeclarationMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsInterfaceDeclarationMixin> getPsiClass() {
    return RbsInterfaceDeclarationMixin.class;
  }

  public static @NotNull RbsInterfaceDeclarationFqnIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RbsInterfaceDeclarationFqnIndex.class);
  }

  public static void sink(@NotNull RbsInterfaceDeclarationStub interfaceDeclaration, @NotNull IndexSink sink) {
    // The key is the stub's FQN joined with the true flag; any lookup must build its key the same
    // way or it will find nothing.
    sink.occurrence(KEY, interfaceDeclaration.getFqn().join(true));
  }
}
