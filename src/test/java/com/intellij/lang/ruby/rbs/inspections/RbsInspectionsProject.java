package com.intellij.lang.ruby.rbs.inspections;

import standin.SampleProjects;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

// A copy of the rbs-inspections sample: a bad declaration and its good twin for each inspection and annotator check.
public final class RbsInspectionsProject {
  private final Path myDir;

  public RbsInspectionsProject(Path dir) {
    myDir = dir;
    try {
      SampleProjects.copy("rbs-inspections", myDir);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String run(String... args) {
    return SampleProjects.run(myDir, args);
  }

  /** The problems {@code inspect} reports in the file from one inspection or annotator, with their fix lines. */
  public String inspect(String file, String tool) {
    // Splits before every newline not followed by a space, so each problem keeps its indented "
    // fix:" lines. The newline that split removes is added back to each kept problem.
    return Arrays.stream(run("inspect", file).split("\n(?! )"))
      .filter(problem -> problem.contains(" " + tool + ": ")).map(problem -> problem + "\n").collect(Collectors.joining());
  }

  /** The text of a line of the file after the fix ({@code fix} prints the changed files). */
  public String fixedLine(String file, String position, String fix, int line) {
    String out = run("fix", file, position, fix);
    // Element 0 is the "--- file" header, so index n is line n of the file (1-based). If fix
    // printed no such header, indexOf gives -1 and substring throws.
    return out.substring(out.indexOf("--- " + file + "\n")).split("\n")[line];
  }
}
