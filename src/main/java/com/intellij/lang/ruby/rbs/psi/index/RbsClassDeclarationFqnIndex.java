/*
 * A stub index that maps the joined fully qualified name of class declarations and class alias
 * declarations to their PSI elements. Stub serializers call sink while indexing. Lookups go
 * through getInstance and the query methods that the index inherits.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public final class RbsClassDeclarationFqnIndex extends RbsFqnStubIndexExtension<RbsStubBasedPsiElement> {
  private static final StubIndexKey<String, RbsStubBasedPsiElement> KEY = StubIndexKey.createIndexKey("rbs.classDeclaration.fqn");
  /**
   * The reported version is the base version plus this value, so raising it changes the version of
   * this index alone.
   */
  private static final int VERSION = 0;

  @Override
  public @NotNull StubIndexKey<String, RbsStubBasedPsiElement> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsStubBasedPsiElement> getPsiClass() {
    return RbsStubBasedPsiElement.class;
  }

  public static @NotNull RbsClassDeclarationFqnIndex getInstance() {
    // Fails if this index is not registered as an extension.
    return EP_NAME.findExtensionOrFail(RbsClassDeclarationFqnIndex.class);
  }

  public static void sink(@NotNull RbsStub<?> stub, @NotNull IndexSink sink) {
    // Only these two stub kinds add an entry; any other stub passed here is skipped.
    if (stub instanceof RbsClassDeclarationStub classDeclaration) {
      sink.occurrence(KEY, classDeclaration.getFqn().join(true));
    }
    else if (stub instanceof RbsClassAliasDeclarationStub classAliasDeclaration) {
      sink.occurrence(KEY, classAliasDeclaration.getFqn().join(true));
    }
  }
}
