package com.intellij.lang.ruby.rbs.ruby;

import standin.Command;
import standin.Ide;
import standin.SampleProjects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** Runs stand-in IDE commands on a copy of the ruby-types sample in a temporary folder. */
public final class RubyTypesProject {
  private RubyTypesProject() {
  }

  public static String run(Path dir, String... args) throws IOException {
    copy(dir);
    return SampleProjects.run(dir, args);
  }

  public static String run(Path dir, Command command) throws IOException {
    copy(dir);
    return Ide.run(command, dir.toString());
  }

  /** {@code type} at the positions of lib/foo.rb. */
  public static String types(Path dir, String... positions) throws IOException {
    // types(dir, "34:1") runs "type lib/foo.rb 34:1".
    return run(dir, Stream.concat(Stream.of("type", "lib/foo.rb"), Stream.of(positions)).toArray(String[]::new));
  }

  private static void copy(Path dir) throws IOException {
    // The sample is copied only while lib/foo.rb is missing, so later runs in the same folder see
    // the edits of earlier ones.
    if (!Files.exists(dir.resolve("lib/foo.rb"))) SampleProjects.copy("ruby-types", dir);
  }
}
