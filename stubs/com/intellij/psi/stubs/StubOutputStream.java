// Stand-in for the IntelliJ Platform's StubOutputStream: only what this plugin calls.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StubOutputStream extends DataOutputStream {
  public StubOutputStream(@NotNull OutputStream out) {
    super(out);
  }

  /**
   * Writes a presence flag and then the bytes inline, unlike IntelliJ, which writes an enumerated
   * name id instead.
   */
  public void writeName(@Nullable String name) throws IOException {
    writeBoolean(name != null);
    if (name != null) writeUTFFast(name);
  }

  public void writeUTFFast(@NotNull String s) throws IOException {
    byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    writeVarInt(bytes.length);
    write(bytes);
  }

  public void writeVarInt(int value) throws IOException {
    int v = value;
    while ((v & ~0x7F) != 0) {
      writeByte((v & 0x7F) | 0x80);
      v >>>= 7;
    }
    writeByte(v);
  }
}
