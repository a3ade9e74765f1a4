/*
 * Stores RBS class alias declaration stubs as a fully qualified name followed by the target class
 * name, and indexes them by that name. The Fqn goes through Fqn's own serialize and deserialize,
 * ahead of the target name in both directions. The stub is entered only into the class declaration
 * fqn index.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsClassDeclarationFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassAliasDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassAliasDeclarationSerializer extends RbsStubSerializer<RbsClassAliasDeclarationStub> {

  public RbsClassAliasDeclarationSerializer() {
    super(RbsClassAliasDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(final @NotNull RbsClassAliasDeclarationStub stub, final @NotNull StubOutputStream dataStream) throws IOException {
    // Fqn encodes itself, so this serializer does not depend on its internal layout, only on its
    // position before the target name.
    Fqn.serialize(stub.getFqn(), dataStream);
    dataStream.writeName(stub.getTargetClassName());
  }

  @Override
  public @NotNull RbsClassAliasDeclarationStub deserialize(final @NotNull StubInputStream dataStream, final @Nullable StubElement parentStub) throws IOException {
    final Fqn fqn = Fqn.deserialize(dataStream);
    // A null target name read from the stream throws NullPointerException instead of producing a
    // stub.
    final String targetClassName = Objects.requireNonNull(dataStream.readNameString());

    return new RbsClassAliasDeclarationStub(parentStub, fqn, targetClassName);
  }

  @Override
  public void indexStub(final @NotNull RbsClassAliasDeclarationStub stub, final @NotNull IndexSink sink) {
    // The alias goes into the same fqn index as class declarations, keyed by the alias's own fqn
    // rather than by the target name.
    RbsClassDeclarationFqnIndex.sink(stub, sink);
  }
}
