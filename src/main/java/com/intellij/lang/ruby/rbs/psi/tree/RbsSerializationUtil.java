/*
 * Shared helpers that stub serializers use to write lists through element callbacks. Serializer
 * and Deserializer are the callback shapes; unlike the standard functional interfaces, they may
 * throw IOException. The stream has no other framing, so each deserializer must read exactly what
 * its serializer wrote, in the same order. For example, the nullable list [a, null] is written as
 * the count 2, the flag true, a's bytes, and the flag false.
 */
package com.intellij.lang.ruby.rbs.psi.tree;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists in stubs: the size, then the elements; a nullable list marks each element as present or not.
 */
public final class RbsSerializationUtil {
  private RbsSerializationUtil() {
  }

  @FunctionalInterface
  public interface Serializer<T> {
    void serialize(@NotNull T element, @NotNull StubOutputStream dataStream) throws IOException;
  }

  @FunctionalInterface
  public interface Deserializer<T> {
    @NotNull T deserialize(@NotNull StubInputStream dataStream) throws IOException;
  }

  public static <T> void serializeList(@NotNull List<? extends T> list,
                                       @NotNull StubOutputStream dataStream,
                                       @NotNull Serializer<T> serializer) throws IOException {
    // The count comes first so that the reader knows how many elements to read back; the bytes of
    // each element are left entirely to the serializer.
    dataStream.writeVarInt(list.size());
    for (T element : list) {
      serializer.serialize(element, dataStream);
    }
  }

  public static <T> @NotNull List<T> deserializeList(@NotNull StubInputStream dataStream,
                                                     @NotNull Deserializer<T> deserializer) throws IOException {
    int size = dataStream.readVarInt();
    // The list is presized from the stored count and stays a mutable ArrayList.
    List<T> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      list.add(deserializer.deserialize(dataStream));
    }
    return list;
  }

  public static <T> void serializeNullableList(@NotNull List<? extends @Nullable T> list,
                                               @NotNull StubOutputStream dataStream,
                                               @NotNull Serializer<T> serializer) throws IOException {
    dataStream.writeVarInt(list.size());
    for (T element : list) {
      // Each element is preceded by a presence flag, and a null element writes only that flag.
      dataStream.writeBoolean(element != null);
      if (element != null) serializer.serialize(element, dataStream);
    }
  }

  public static <T> @NotNull List<@Nullable T> deserializeNullableList(@NotNull StubInputStream dataStream,
                                                                       @NotNull Deserializer<T> deserializer) throws IOException {
    int size = dataStream.readVarInt();
    List<@Nullable T> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      // A false flag yields null without reading more, which keeps the stream aligned with
      // serializeNullableList.
      list.add(dataStream.readBoolean() ? deserializer.deserialize(dataStream) : null);
    }
    return list;
  }
}
