/*
 * Serializes RBS attribute declaration stubs field by field and registers them in parent,
 * attribute name, instance variable and method name indexes. serialize writes fields in the order
 * deserialize reads them, with visibility, attribute type and declaration type stored as enum
 * constant names. indexStub derives the method names an attribute defines. For a name foo, an
 * accessor indexes foo and foo=, a reader indexes foo, and a writer indexes foo=.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsAttributeDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsInstanceVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsSingletonStatementParentFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.stub.RbsAttributeDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsAttributeDeclarationElementType;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAttributeDeclarationSerializer extends RbsStubSerializer<RbsAttributeDeclarationStub> {

  public RbsAttributeDeclarationSerializer() {
    super(RbsAttributeDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(final @NotNull RbsAttributeDeclarationStub stub, final @NotNull StubOutputStream dataStream) throws IOException {
    // The three enum fields are written by name and read back with valueOf, so renaming a constant
    // breaks reading of stored stubs.
    dataStream.writeName(stub.getVisibility().name());
    dataStream.writeName(stub.getAttributeType().name());
    dataStream.writeName(stub.getDeclarationType().name());
    dataStream.writeName(stub.getName());
    // The boolean sits between the name and the variable name, and deserialize reads it at the
    // same position.
    dataStream.writeBoolean(stub.isOverridesAttributeVariable());
    dataStream.writeName(stub.getAttributeVariableName());
    RbsTypeSignatureSerializer.serializeT(stub.getTypeSignature(), dataStream);
  }

  @Override
  public @NotNull RbsAttributeDeclarationStub deserialize(final @NotNull StubInputStream dataStream, final @Nullable StubElement parentStub) throws IOException {
    final RbsVisibility visibility = RbsVisibility.valueOf(dataStream.readNameString());
    final RbsAttributeType attributeType = RbsAttributeType.valueOf(dataStream.readNameString());
    final RbsDeclarationType declarationType = RbsDeclarationType.valueOf(dataStream.readNameString());
    final String name = Objects.requireNonNull(dataStream.readNameString());
    final boolean overridesAttributeVariable = dataStream.readBoolean();
    // Unlike the name, this value is not passed to requireNonNull, so an absent variable name
    // stays null in the rebuilt stub.
    final String attributeVariableName = dataStream.readNameString();
    // The type signature is read last through RbsTypeSignatureSerializer, matching its position in
    // serialize.
    final RbsTypeSignature typeSignature = RbsTypeSignatureSerializer.deserializeT(dataStream);

    return new RbsAttributeDeclarationStub(parentStub, visibility, attributeType, declarationType, name,
                                           overridesAttributeVariable, attributeVariableName, typeSignature);
  }

  @Override
  public void indexStub(@NotNull RbsAttributeDeclarationStub stub, @NotNull IndexSink sink) {
    if (stub.getDeclarationType() == RbsDeclarationType.INSTANCE_DECLARATION) {
      RbsContainerStatementParentFqnIndex.sink(stub, sink);
    } else if (stub.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      RbsSingletonStatementParentFqnIndex.sink(stub, sink);
    }

    RbsAttributeDeclarationNameIndex.sink(stub, sink);
    final String attributeVariableName = stub.getAttributeVariableName();
    // An explicit variable name is indexed as an instance variable only when it is present.
    if (attributeVariableName != null) {
      RbsInstanceVariableDeclarationNameIndex.sink(stub, sink, attributeVariableName);
    }
    switch (stub.getAttributeType()) {
      case ATTRIBUTE_ACCESSOR:
        RbsMethodDeclarationNameIndex.sink(stub, sink, stub.getName());
        // The setter key is the attribute name with "=" appended, so attribute foo also indexes
        // foo=.
        RbsMethodDeclarationNameIndex.sink(stub, sink, stub.getName() + "=");
        break;
      case ATTRIBUTE_READER:
        RbsMethodDeclarationNameIndex.sink(stub, sink, stub.getName());
        break;
      case ATTRIBUTE_WRITER:
        RbsMethodDeclarationNameIndex.sink(stub, sink, stub.getName() + "=");
      default:
    }

    // When the variable is not overridden, the attribute's own name is indexed as an instance
    // variable as well. For attribute foo with no explicit variable name, that means foo. If an
    // explicit name is set and this flag is false, both names are indexed.
    if (!stub.isOverridesAttributeVariable()) {
      RbsInstanceVariableDeclarationNameIndex.sink(stub, sink, stub.getName());
    }
  }
}
