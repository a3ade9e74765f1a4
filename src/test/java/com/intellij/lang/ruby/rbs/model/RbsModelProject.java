package com.intellij.lang.ruby.rbs.model;

import standin.Command;
import standin.Ide;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

// The rbs-model sample (a class reopened in two files, an included module, an interface, a type alias, use clauses, constants).
public final class RbsModelProject {
  private final Path myDir;

  public RbsModelProject(Path tempDir) {
    myDir = tempDir;
    Path sample = Path.of("src/test/resources/projects/rbs-model");
    try (var files = Files.walk(sample)) {
      for (Path file : files.toList()) {
        if (Files.isRegularFile(file)) Files.copy(file, Files.createDirectories(myDir.resolve(sample.relativize(file)).getParent()).resolve(file.getFileName()));
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String run(String... args) {
    String[] all = new String[args.length + 1];
    all[0] = myDir.toString();
    System.arraycopy(args, 0, all, 1, args.length);
    return Ide.run(all);
  }

  public String run(Command command) {
    return Ide.run(command, myDir.toString());
  }
}
