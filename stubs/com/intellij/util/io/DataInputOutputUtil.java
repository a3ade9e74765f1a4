// Stand-in for the IntelliJ Platform's DataInputOutputUtil: only what this plugin calls.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataInputOutputUtil {
  private DataInputOutputUtil() {
  }

  /** Seven bits a byte, the high bit set while more bytes follow. */
  public static void writeINT(@NotNull DataOutput out, int value) throws IOException {
    // The platform's encoding differs; it keeps 0 to 191 in one byte.
    int v = value;
    while ((v & ~0x7F) != 0) {
      out.writeByte((v & 0x7F) | 0x80);
      v >>>= 7;
    }
    out.writeByte(v);
  }

  public static int readINT(@NotNull DataInput in) throws IOException {
    int result = 0;
    for (int shift = 0; ; shift += 7) {
      int b = in.readUnsignedByte();
      result |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return result;
    }
  }
}
