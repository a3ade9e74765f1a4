/*
 * Writes and reads the three kinds of use clause in stub streams. Each record is a kind tag, then
 * a qualified name, and for an alias also the alias name. deserialize must read in the exact order
 * that serialize writes.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RbsUseClauseTypeSerializer {
  private RbsUseClauseTypeSerializer() {
  }

  public static void serialize(@NotNull RbsUseClauseType clauseType, @NotNull StubOutputStream dataStream) throws IOException {
    // A pattern switch must cover every case, so a new clause kind needs a branch here and a
    // matching tag in deserialize.
    switch (clauseType) {
      case RbsUseClauseType.Alias alias -> {
        dataStream.writeName("alias");
        Fqn.serialize(alias.fqn(), dataStream);
        dataStream.writeName(alias.name());
      }
      case RbsUseClauseType.Import anImport -> {
        dataStream.writeName("import");
        Fqn.serialize(anImport.fqn(), dataStream);
      }
      case RbsUseClauseType.Wildcard wildcard -> {
        dataStream.writeName("wildcard");
        Fqn.serialize(wildcard.namespace(), dataStream);
      }
    }
  }

  public static @NotNull RbsUseClauseType deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // Every kind writes its qualified name (for a wildcard, the namespace) right after the tag, so
    // the name is read before branching on the kind.
    String kind = Objects.requireNonNull(dataStream.readNameString());
    Fqn fqn = Fqn.deserialize(dataStream);
    return switch (kind) {
      case "alias" -> new RbsUseClauseType.Alias(fqn, Objects.requireNonNull(dataStream.readNameString()));
      case "import" -> new RbsUseClauseType.Import(fqn);
      case "wildcard" -> new RbsUseClauseType.Wildcard(fqn);
      // An unrecognized tag fails with an IOException rather than producing a wrong clause.
      default -> throw new IOException("Unknown use clause kind: " + kind);
    };
  }
}
