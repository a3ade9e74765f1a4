package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** Test helper: copies of the sample projects under src/test/resources/projects, and commands run on them. */
public final class SampleProjects {
  private SampleProjects() {
  }

  /** Copies every file of the sample into the folder, keeping its relative path. */
  public static void copy(String sample, Path dir) throws IOException {
    Path from = Path.of("src/test/resources/projects", sample);
    try (Stream<Path> files = Files.walk(from)) {
      for (Path file : files.filter(Files::isRegularFile).toList()) {
        Path to = dir.resolve(from.relativize(file));
        // Directories were filtered out above, so each file's parent folders have to be made here.
        Files.createDirectories(to.getParent());
        // Fails if the file already exists, since no replace option is given.
        Files.copy(file, to);
      }
    }
  }

  /** Runs the stand-in IDE command with the folder as the project. */
  public static String run(Path dir, String... args) {
    return Ide.run(Stream.concat(Stream.of(dir.toString()), Stream.of(args)).toArray(String[]::new));
  }
}
