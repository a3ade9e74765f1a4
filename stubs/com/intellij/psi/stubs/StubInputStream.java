// Stand-in for the IntelliJ Platform's StubInputStream: only what this plugin calls.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StubInputStream extends DataInputStream {
  public StubInputStream(@NotNull InputStream in) {
    super(in);
  }

  /**
   * In this stub a name is a boolean flag byte followed by inline UTF-8; the platform class reads
   * an id from a name table.
   */
  public @Nullable String readNameString() throws IOException {
    return readBoolean() ? readUTFFast() : null;
  }

  public @NotNull String readUTFFast() throws IOException {
    return new String(readNBytes(readVarInt()), java.nio.charset.StandardCharsets.UTF_8);
  }

  public int readVarInt() throws IOException {
    int result = 0;
    for (int shift = 0; ; shift += 7) {
      int b = readUnsignedByte();
      result |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return result;
    }
  }
}
