/*
 * Works on copies of the sample in two ways. The static run makes a throwaway directory for a
 * single command and deletes it afterwards, so any test or other class, such as the line-marker
 * test, can call it. run(dir, ...) keeps the copy in the test's @TempDir, so later commands see
 * earlier edits. Both copy the sample only when sig is missing. doc turns the HTML documentation
 * output into plain text for comparison.
 */
package com.intellij.lang.ruby.rbs.model;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Ide;
import standin.SampleProjects;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

// On copies of the rbs-symbols sample (its rbs_collection.lock.yaml locks the paint gem's signatures, not brush's).
public class RbsSymbolsTest {
  @TempDir Path dir;

  public static String run(String... args) {
    try {
      // Each static call gets its own directory, so such calls never see one another's edits.
      Path dir = Files.createTempDirectory("rbs-symbols");
      try {
        return run(dir, args);
      }
      finally {
        // Sorting the walked paths in reverse order deletes files before the directories holding
        // them, as a directory must be empty to be deleted; the boolean results of File.delete are
        // ignored.
        try (Stream<Path> files = Files.walk(dir)) {
          files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
      }
    }
    catch (IOException e) {
      // IO failures from creating or cleaning the directory become unchecked, so callers need no
      // throws clause.
      throw new UncheckedIOException(e);
    }
  }

  static String run(Path dir, String... args) throws IOException {
    // Copying only when sig is missing lets several calls on one directory share a copy and see
    // earlier changes, such as a file renamed by rename.
    if (!Files.exists(dir.resolve("sig"))) SampleProjects.copy("rbs-symbols", dir);
    return SampleProjects.run(dir, args);
  }

  private static String doc(String file, String position) {
    // <br/> becomes a newline before the other tags are stripped, and the entities are decoded
    // after that. Decoding &lt; last keeps escaped brackets in signatures, as in Box's `out T <
    // Shape`, from being stripped as tags.
    return run("doc", file, position).replaceAll("<br/>", "\n").replaceAll("<[^>]+>", "")
      .replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ");
  }

  @Test
  void documentation() {
    assertEquals("Shape\ndef copy: -> Shape\n    | (Shape::color colour) -> Shape\n", doc("sig/shape.rbs", "10:8"));
    assertEquals("type Shape::color = :red | :green\n", doc("sig/shape.rbs", "5:24"));
    assertEquals("Box\nout T < Shape\n", doc("sig/circle.rbs", "11:18"));
    assertEquals("move\nP\n", doc("sig/shape_ext.rbs", "3:30"));
    assertEquals("use Geometry::Point as GeoPoint\n", doc("sig/circle.rbs", "6:22"));
    assertEquals("Exception\ndef report: (?) -> void\n", doc("sig/errors.rbs", "2:8"));
  }

  @Test
  void usagesByType() {
    assertEquals("""
                   Usages of Shape (Class Shape) [rbs/class]
                   Declaration (2)
                     sig/shape.rbs:2:7 class Shape
                     sig/shape_ext.rbs:1:7 class Shape
                   Superclass clause (1)
                     sig/circle.rbs:3:16 class Circle < Shape
                   Type signature (4)
                     .gem_rbs_collection/paint/1.0/paint.rbs:2:14 def fill: (Shape shape) -> void
                     sig/errors.rbs:9:20 def shape: () -> Shape
                     sig/shape.rbs:10:19 def copy: () -> Shape
                     sig/shape_ext.rbs:5:31 def copy: (color colour) -> Shape
                   Type variable upper bound (1)
                     sig/circle.rbs:10:19 class Box[out T < Shape]
                   """, run("usages", "sig/circle.rbs", "3:18"));
    assertEquals("""
                   Usages of name (Method name of class Shape) [rbs/publicMethod]
                   Alias (1)
                     sig/shape.rbs:9:15 alias title name
                   Declaration (1)
                     sig/shape.rbs:8:7 def name: () -> String
                   """, run("usages", "sig/shape.rbs", "8:8"));
  }

  // shape.rbs holds Shape as its primary declaration, so it follows the new name; errors.rbs does not for ShapeError.
  @Test
  void renameFollowsPrimaryFile() throws IOException {
    assertEquals("""
                   Rename Shape to Figure
                   Changed .gem_rbs_collection/paint/1.0/paint.rbs (1)
                   Changed sig/circle.rbs (2)
                   Changed sig/errors.rbs (1)
                   Changed sig/shape.rbs (2)
                   Changed sig/shape_ext.rbs (2)
                   Renamed sig/shape.rbs to figure.rbs
                   """, run(dir, "rename", "sig/circle.rbs", "3:18", "Figure"));
    assertTrue(Files.readString(dir.resolve("sig/figure.rbs")).contains("class Figure\n"));
    assertTrue(Files.readString(dir.resolve("sig/circle.rbs")).contains("class Circle < Figure\n"));
    assertFalse(Files.exists(dir.resolve("sig/shape.rbs")));
    // The same dir is reused, so this rename runs on the already renamed files, and errors.rbs
    // keeps its name.
    assertEquals("Rename ShapeError to FigureError\nChanged sig/errors.rbs (1)\n", run(dir, "rename", "sig/errors.rbs", "8:8", "FigureError"));
    assertThrows(Ide.CommandFailure.class, () -> run(dir, "rename", "sig/figure.rbs", "1:3", "Comment"));
  }

  // Exception reopened in the sample lets DrawingError and ShapeError be exception classes.
  @Test
  void exceptionClassIcon() {
    assertTrue(run("usages", "sig/errors.rbs", "8:8").startsWith("Usages of ShapeError (Class ShapeError) [ExceptionClass]\n"));
    assertTrue(run("goto", "sig/errors.rbs", "8:22").startsWith("DrawingError -> DrawingError (Class DrawingError) [ExceptionClass]\n"));
  }

  // The lock file leaves the brush gem's signatures out of the resolve scope of the project's files; without it they count.
  @Test
  void resolveScopeOfCollection() throws IOException {
    // Both lookups first run with the lock file in place, then the same commands run on the same
    // dir after it is deleted.
    assertFalse(run(dir, "usages", "sig/shape.rbs", "2:8").contains("brush.rbs"));
    assertEquals("Brush -> unresolved\n", run(dir, "goto", "sig/circle.rbs", "7:29"));
    Files.delete(dir.resolve("rbs_collection.lock.yaml"));
    assertTrue(run(dir, "usages", "sig/shape.rbs", "2:8").contains(".gem_rbs_collection/brush/1.0/brush.rbs:2:16 def stroke"));
    assertTrue(run(dir, "goto", "sig/circle.rbs", "7:29").startsWith("Brush -> Brush (Class Brush)\n"));
  }

  @Test
  void nothingAtPosition() {
    // Both usages and doc report the caret position when no symbol is there.
    assertEquals("No symbol at 1:3\n", run("usages", "sig/shape.rbs", "1:3"));
    assertEquals("No symbol at 4:1\n", run("doc", "sig/shape.rbs", "4:1"));
  }
}
