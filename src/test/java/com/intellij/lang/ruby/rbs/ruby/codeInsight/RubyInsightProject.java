package com.intellij.lang.ruby.rbs.ruby.codeInsight;

import standin.Ide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** Runs stand-in IDE commands on a copy of the ruby-insight sample, made in the folder on first use. */
public final class RubyInsightProject {
  private RubyInsightProject() {
  }

  public static String run(Path dir, String... args) throws IOException {
    Path sample = Path.of("src/test/resources/projects/ruby-insight").toAbsolutePath();
    if (!Files.exists(dir.resolve("sig"))) {
      try (Stream<Path> files = Files.walk(sample)) {
        for (Path f : files.filter(Files::isRegularFile).toList()) {
          Files.createDirectories(dir.resolve(sample.relativize(f)).getParent());
          Files.copy(f, dir.resolve(sample.relativize(f)));
        }
      }
    }
    return Ide.run(Stream.concat(Stream.of(dir.toString()), Stream.of(args)).toArray(String[]::new));
  }
}
