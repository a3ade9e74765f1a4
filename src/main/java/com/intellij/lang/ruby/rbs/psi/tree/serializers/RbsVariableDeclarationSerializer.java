/*
 * Writes and reads the stub for an RBS variable declaration. It stores the declaration kind and
 * the variable kind as enum constant names, then the variable name and its type signature, and
 * reads them back in that order. When indexing, the two kinds decide which parent-FQN indexes and
 * which name index get the stub. The switch on the variable kind sends class variables and
 * instance variables to separate name indexes, so one name can appear in both without clashing.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsClassVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsInstanceVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsSingletonStatementParentFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.data.RbsVariableType;
import com.intellij.ruby.rbs.common.psi.stub.RbsVariableDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsVariableDeclarationElementType;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsVariableDeclarationSerializer extends RbsStubSerializer<RbsVariableDeclarationStub> {

  public RbsVariableDeclarationSerializer() {
    super(RbsVariableDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsVariableDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Enums are stored by constant name, not by ordinal. Reordering constants is harmless, but
    // renaming one makes valueOf throw IllegalArgumentException on data written earlier.
    dataStream.writeName(stub.getDeclarationType().name());
    dataStream.writeName(stub.getVariableType().name());
    dataStream.writeName(stub.getName());
    RbsTypeSignatureSerializer.serializeT(stub.getTypeSignature(), dataStream);
  }

  @Override
  public @NotNull RbsVariableDeclarationStub deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub) throws IOException {
    // These reads must match the write order: declaration kind first, then variable kind.
    RbsDeclarationType declarationType = RbsDeclarationType.valueOf(dataStream.readNameString());
    RbsVariableType variableType = RbsVariableType.valueOf(dataStream.readNameString());
    // A variable stub always needs a name, so a null from the stream fails right away instead of
    // creating a nameless stub.
    String name = Objects.requireNonNull(dataStream.readNameString());
    RbsTypeSignature typeSignature = RbsTypeSignatureSerializer.deserializeT(dataStream);
    return new RbsVariableDeclarationStub(parentStub, declarationType, variableType, name, typeSignature);
  }

  @Override
  public void indexStub(@NotNull RbsVariableDeclarationStub stub, @NotNull IndexSink sink) {
    RbsDeclarationType declarationType = stub.getDeclarationType();
    RbsVariableType variableType = stub.getVariableType();

    // Class variables go into the container index whatever their declaration kind. An instance
    // declaration of an instance variable goes only here.
    if (declarationType == RbsDeclarationType.INSTANCE_DECLARATION || variableType == RbsVariableType.CLASS_VARIABLE) {
      RbsContainerStatementParentFqnIndex.sink(stub, sink);
    }

    // A singleton declaration goes into the singleton index. A class variable ends up in both
    // indexes, because it matches the class variable test in each condition.
    if (declarationType == RbsDeclarationType.SINGLETON_DECLARATION || variableType == RbsVariableType.CLASS_VARIABLE) {
      RbsSingletonStatementParentFqnIndex.sink(stub, sink);
    }

    // Name indexing depends only on the variable kind. Any other variable kind gets no name entry.
    switch (variableType) {
      case CLASS_VARIABLE ->
        RbsClassVariableDeclarationNameIndex.sink(stub, sink, stub.getName());
      case INSTANCE_VARIABLE ->
        RbsInstanceVariableDeclarationNameIndex.sink(stub, sink, stub.getName());
      default -> {
      }
    }
  }
}
