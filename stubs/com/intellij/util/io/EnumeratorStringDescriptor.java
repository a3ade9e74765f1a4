// Stand-in for the IntelliJ Platform's EnumeratorStringDescriptor: only what this plugin calls.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
  public static final EnumeratorStringDescriptor INSTANCE = new EnumeratorStringDescriptor();

  @Override
  public void save(@NotNull DataOutput out, String value) throws IOException {
    // Plain DataOutput.writeUTF here, where IntelliJ uses its own string encoding.
    out.writeUTF(value);
  }

  @Override
  public String read(@NotNull DataInput in) throws IOException {
    return in.readUTF();
  }
}
