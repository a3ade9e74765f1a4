/*
 * Stores type signatures in stub streams by writing each signature's class name followed by a
 * payload. The payload comes from the serializer registered for that exact class in an extension
 * point. Reading takes the name back, loads the class and asks its serializer for the payload. A
 * null signature becomes a null name, which deserializeNullableT returns as null and deserializeT
 * rejects. Each serializer must read exactly what it wrote, or every later value in the stream is
 * misread.
 */
package com.intellij.ruby.rbs.common.psi.data;

import com.intellij.openapi.util.ClassExtension;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes one kind of {@link RbsTypeSignature} to stubs. Implementations are registered for the signature class they write
 * ({@code forClass}) in the {@code com.intellij.ruby.rbs.typeSignatureSerializer} extension point; {@link #serializeT} and
 * {@link #deserializeT} write the class name first and dispatch to them.
 */
public interface RbsTypeSignatureSerializer<T extends RbsTypeSignature> {
  /**
   * Extension point keyed by signature class; forClass below turns a missing registration into an
   * IOException instead of a null result.
   */
  ClassExtension<RbsTypeSignatureSerializer<?>> EP = new ClassExtension<>("com.intellij.ruby.rbs.typeSignatureSerializer");

  /**
   * Must consume exactly the bytes that serialize wrote for the same class.
   */
  @NotNull T deserialize(@NotNull StubInputStream dataStream) throws IOException;

  void serialize(@NotNull T signature, @NotNull StubOutputStream dataStream) throws IOException;

  @SuppressWarnings("unchecked")
  static void serializeT(@Nullable RbsTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    if (signature == null) {
      // A null name marks an absent signature; deserializeNullableT reads it back as null.
      dataStream.writeName(null);
      return;
    }
    // The runtime class name is written first so that deserialization can find the same serializer
    // again.
    dataStream.writeName(signature.getClass().getName());
    ((RbsTypeSignatureSerializer<RbsTypeSignature>)forClass(signature.getClass())).serialize(signature, dataStream);
  }

  static @Nullable RbsTypeSignature deserializeNullableT(@NotNull StubInputStream dataStream) throws IOException {
    // Reads the class name that serializeT wrote first; null means the signature was absent.
    String className = dataStream.readNameString();
    if (className == null) return null;
    try {
      // Loads and initializes the class through this interface's class loader, then dispatches to
      // its serializer. A name that cannot be loaded becomes an IOException.
      return forClass(Class.forName(className, true, RbsTypeSignatureSerializer.class.getClassLoader())).deserialize(dataStream);
    }
    catch (ClassNotFoundException e) {
      throw new IOException("Unknown type signature class: " + className, e);
    }
  }

  static @NotNull RbsTypeSignature deserializeT(@NotNull StubInputStream dataStream) throws IOException {
    RbsTypeSignature signature = deserializeNullableT(dataStream);
    // For positions that always hold a signature; a stored null here is reported as a stream
    // error.
    if (signature == null) throw new IOException("A type signature expected");
    return signature;
  }

  private static @NotNull RbsTypeSignatureSerializer<?> forClass(@NotNull Class<?> signatureClass) throws IOException {
    RbsTypeSignatureSerializer<?> serializer = EP.forClass(signatureClass);
    if (serializer == null) throw new IOException("No serializer registered for " + signatureClass.getName());
    return serializer;
  }
}
