/*
 * Stub index that lets module declarations and module alias declarations be found by their fully
 * qualified name. sink is called with each stub and records an occurrence only for those two stub
 * kinds, both under the same key, so one lookup returns both kinds. getInstance fetches the
 * registered extension through EP_NAME and fails if it is absent.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

import org.jetbrains.annotations.NotNull;

public final class RbsModuleDeclarationFqnIndex extends RbsFqnStubIndexExtension<RbsStubBasedPsiElement> {
  private static final StubIndexKey<@NlsSafe String, RbsStubBasedPsiElement> KEY =
    StubIndexKey.createIndexKey("rbs.moduleDeclaration.fqn");

  private static final int VERSION = 0;

  @Override
  public @NotNull StubIndexKey<@NlsSafe String, RbsStubBasedPsiElement> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // Adding to the parent's version means a change in either the base extension or this constant
    // forces a rebuild.
    return super.getVersion() + VERSION;
  }

  @Override
  @NotNull Class<RbsStubBasedPsiElement> getPsiClass() {
    return RbsStubBasedPsiElement.class;
  }

  public static @NotNull RbsModuleDeclarationFqnIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RbsModuleDeclarationFqnIndex.class);
  }

  public static void sink(@NotNull RbsStub<?> stub, @NotNull IndexSink sink) {
    if (stub instanceof RbsModuleDeclarationStub moduleDeclaration) {
      sink.occurrence(KEY, moduleDeclaration.getFqn().join(true));
    }
    else if (stub instanceof RbsModuleAliasDeclarationStub moduleAliasDeclaration) {
      sink.occurrence(KEY, moduleAliasDeclaration.getFqn().join(true));
    }
  }
}
