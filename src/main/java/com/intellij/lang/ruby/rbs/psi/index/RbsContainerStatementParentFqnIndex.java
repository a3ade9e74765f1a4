/*
 * A stub index keyed by the qualified name of the container that holds a statement, so all
 * statements of a given container can be found. Serializers call sink for the stubs they index.
 * Only stubs whose container name is valid add an entry.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;

public final class RbsContainerStatementParentFqnIndex
  extends RbsFqnStubIndexExtension<RbsStubBasedPsiElement> {

  private static final StubIndexKey<@NlsSafe String, RbsStubBasedPsiElement> KEY =
    StubIndexKey.createIndexKey("rbs.containerStatement.parentFqn");

  /**
   * This index's own version, added to the base version.
   */
  private static final int VERSION = 1;

  @Override
  public @NotNull StubIndexKey<@NlsSafe String, RbsStubBasedPsiElement> getKey() {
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

  public static @NotNull RbsContainerStatementParentFqnIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RbsContainerStatementParentFqnIndex.class);
  }

  public static void sink(@NotNull RbsStub<?> stub, @NotNull IndexSink sink) {
    var containerFqn = stub.getContainerFqn();
    // The sentinel is compared by identity; a stub without a valid container adds no entry.
    if (containerFqn != Fqn.INVALID) {
      sink.occurrence(KEY, containerFqn.join(true));
    }
  }
}
