package com.intellij.ruby.javascript;

import standin.Ide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** Runs stand-in IDE commands on a copy of the rails-app sample in a temporary folder. */
public final class RailsAppProject {
  private RailsAppProject() {
  }

  public static String run(Path dir, String... args) throws IOException {
    if (!Files.exists(dir.resolve("Gemfile"))) {
      Path sample = Path.of("src/test/resources/projects/rails-app").toAbsolutePath();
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
