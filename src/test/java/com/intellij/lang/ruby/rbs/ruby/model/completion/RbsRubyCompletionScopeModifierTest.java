package com.intellij.lang.ruby.rbs.ruby.model.completion;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.SampleProjects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// Ruby completion leaves out the unnamed core signatures of the Ruby SDK's signatures (core/rbs/unnamed).
class RbsRubyCompletionScopeModifierTest {
  @TempDir Path dir;

  @Test
  void excludesUnnamedCoreSignatures() throws IOException {
    Path sigs = dir.resolve("rubysigs"); // in the project's content, so that its signatures are indexed
    // setProperty returns the previous value, which the finally block restores, so the property
    // does not leak into other tests.
    String old = System.setProperty("ruby.rubysigs.root", sigs.toString());
    try {
      SampleProjects.copy("ruby-types", dir);
      Files.writeString(dir.resolve("lib/argf.rb"), "ARGF\n");
      // This first run only lays out the SDK's signatures under the root; its output is ignored.
      run(dir, "complete", "lib/argf.rb", "1:5"); // lays out the SDK's signatures under the root
      Path version;
      try (Stream<Path> dirs = Files.list(sigs)) {
        // Takes the first entry under the root, expected to be the only version folder.
        version = dirs.findFirst().orElseThrow();
      }
      // Files.delete removes only a file, a link or an empty folder.
      Files.delete(version.resolve("core"));
      Files.createDirectories(version.resolve("core/rbs/unnamed"));
      Files.writeString(version.resolve("core/rbs/unnamed/argf.rbs"), "class ARGFClass\nend\n");
      Files.writeString(version.resolve("core/constants.rbs"), "ARGF: ARGFClass\n");
      // Only ARGF is offered; the matching ARGFClass, declared only under unnamed, is left out.
      assertEquals("ARGF : constant\n", run(dir, "complete", "lib/argf.rb", "1:5"));
    }
    finally {
      if (old == null) System.clearProperty("ruby.rubysigs.root");
      else System.setProperty("ruby.rubysigs.root", old);
    }
  }
}
