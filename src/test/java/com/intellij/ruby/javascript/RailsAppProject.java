package com.intellij.ruby.javascript;

import standin.SampleProjects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs stand-in IDE commands on a copy of the rails-app sample in a temporary folder. */
public final class RailsAppProject {
  private RailsAppProject() {
  }

  /**
   * The sample is copied only when dir has no Gemfile. Later calls in the same test reuse the copy
   * and keep any edits made to it.
   */
  public static String run(Path dir, String... args) throws IOException {
    if (!Files.exists(dir.resolve("Gemfile"))) SampleProjects.copy("rails-app", dir);
    return SampleProjects.run(dir, args);
  }
}
