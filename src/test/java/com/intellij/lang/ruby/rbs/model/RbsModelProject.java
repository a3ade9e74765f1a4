package com.intellij.lang.ruby.rbs.model;

import standin.Command;
import standin.Ide;
import standin.SampleProjects;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

// The rbs-model sample (a class reopened in two files, an included module, an interface, a type alias, use clauses, constants).
public final class RbsModelProject {
  private final Path myDir;

  /**
   * The sample is copied on construction. An I/O failure is rethrown unchecked so tests can build
   * the project without declaring IOException.
   */
  public RbsModelProject(Path tempDir) {
    myDir = tempDir;
    try {
      SampleProjects.copy("rbs-model", myDir);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String run(String... args) {
    return SampleProjects.run(myDir, args);
  }

  /**
   * Runs code given in the test inside the IDE on this copy, instead of a named command.
   */
  public String run(Command command) {
    return Ide.run(command, myDir.toString());
  }
}
