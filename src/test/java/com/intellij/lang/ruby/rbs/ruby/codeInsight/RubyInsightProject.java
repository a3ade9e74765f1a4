package com.intellij.lang.ruby.rbs.ruby.codeInsight;

import standin.SampleProjects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs stand-in IDE commands on a copy of the ruby-insight sample, made in the folder on first use. */
public final class RubyInsightProject {
  private RubyInsightProject() {
  }

  public static String run(Path dir, String... args) throws IOException {
    // sig/ marks an earlier copy, so fixes applied by one run stay in place for the next.
    if (!Files.exists(dir.resolve("sig"))) SampleProjects.copy("ruby-insight", dir);
    return SampleProjects.run(dir, args);
  }
}
