/*
 * Writes and reads the stub for an RBS module alias declaration. It stores the alias's fully
 * qualified name and then the target module name, and reads them back in that same order to
 * rebuild the stub. It also adds the stub to the module declaration FQN index.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsModuleDeclarationFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleAliasDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsModuleAliasDeclarationSerializer extends RbsStubSerializer<RbsModuleAliasDeclarationStub> {

  public RbsModuleAliasDeclarationSerializer() {
    super(RbsModuleAliasDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsModuleAliasDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The FQN must come first, because deserialize reads it before the target name and the stream
    // has no field markers.
    Fqn.serialize(stub.getFqn(), dataStream);
    dataStream.writeName(stub.getTargetModuleName());
  }

  @Override
  public @NotNull RbsModuleAliasDeclarationStub deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub) throws IOException {
    Fqn fqn = Fqn.deserialize(dataStream);
    // readNameString can give null, but an alias stub needs a target, so a missing name fails here
    // with an exception.
    String targetModuleName = Objects.requireNonNull(dataStream.readNameString());
    return new RbsModuleAliasDeclarationStub(parentStub, fqn, targetModuleName);
  }

  @Override
  public void indexStub(@NotNull RbsModuleAliasDeclarationStub stub, @NotNull IndexSink sink) {
    // Alias stubs are put in the module declaration FQN index, not in an index of their own.
    RbsModuleDeclarationFqnIndex.sink(stub, sink);
  }
}
