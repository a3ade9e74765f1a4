/*
 * Writes and reads RBS alias declaration stubs as three names: declaration type, alias name and
 * target name. deserialize must read these in exactly the order serialize writes them. indexStub
 * files the stub under the instance or singleton parent index according to its declaration type,
 * then under the method name index by the alias name.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsSingletonStatementParentFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.stub.RbsAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsAliasDeclarationElementType;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAliasDeclarationSerializer extends RbsStubSerializer<RbsAliasDeclarationStub> {

  public RbsAliasDeclarationSerializer() {
    super(RbsAliasDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(final @NotNull RbsAliasDeclarationStub stub, final @NotNull StubOutputStream dataStream) throws IOException {
    // The enum is stored by its constant name and restored with valueOf. Renaming a constant
    // therefore makes previously stored stubs fail with IllegalArgumentException on read.
    dataStream.writeName(stub.getDeclarationType().name());
    dataStream.writeName(stub.getAliasMethodName());
    dataStream.writeName(stub.getTargetMethodName());
  }

  @Override
  public @NotNull RbsAliasDeclarationStub deserialize(final @NotNull StubInputStream dataStream, final @Nullable StubElement parentStub) throws IOException {
    // Reading order mirrors serialize: declaration type, then alias name, then target name.
    final RbsDeclarationType declarationType = RbsDeclarationType.valueOf(dataStream.readNameString());
    final String aliasMethodName = Objects.requireNonNull(dataStream.readNameString());
    final String targetMethodName = Objects.requireNonNull(dataStream.readNameString());

    return new RbsAliasDeclarationStub(parentStub, declarationType, aliasMethodName, targetMethodName);
  }

  @Override
  public void indexStub(final @NotNull RbsAliasDeclarationStub stub, final @NotNull IndexSink sink) {
    // A declaration type other than these two gets no parent index entry, but it is still indexed
    // by method name below.
    if (stub.getDeclarationType() == RbsDeclarationType.INSTANCE_DECLARATION) {
      RbsContainerStatementParentFqnIndex.sink(stub, sink);
    } else if (stub.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      RbsSingletonStatementParentFqnIndex.sink(stub, sink);
    }

    // Only the alias name becomes a method key, so a lookup of the target name does not reach this
    // stub.
    RbsMethodDeclarationNameIndex.sink(stub, sink, stub.getAliasMethodName());
  }
}
