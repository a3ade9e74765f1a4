/*
 * Checks the annotator's problems and fixes in one sample file. @BeforeEach copies the
 * rbs-inspections sample afresh and stores the annotator's report in problems, which every test
 * reads. assertProblem then finds a problem by range, message and first fix. Tests that try two
 * fixes on the same line use a second copy under another temporary directory.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.lang.ruby.rbs.inspections.RbsInspectionsProject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

// The RBS annotator flags the bad declarations of sig/annotator.rbs, not their good twins, and its fixes mend them.
class RbsAnnotatorTest {
  private static final String FILE = "sig/annotator.rbs";
  @TempDir Path dir;
  RbsInspectionsProject project;
  String problems;

  @BeforeEach
  void inspect() {
    project = new RbsInspectionsProject(dir);
    problems = project.inspect(FILE, "RbsAnnotator");
  }

  private void assertProblem(String line, String message, String fix) {
    // A problem matches either after a newline or at the very start of the report, so the first
    // problem is found too, and a range such as 2:7 cannot match inside 12:7.
    assertTrue(problems.contains("\n" + line + " ERROR RbsAnnotator: " + message + "\n  fix: " + fix + "\n") ||
               problems.startsWith(line + " ERROR RbsAnnotator: " + message + "\n  fix: " + fix + "\n"), problems);
  }

  @Test
  void singletonMembersInInterface() {
    assertProblem("2:7-2:11", "An interface cannot have singleton methods", "Remove self prefix");
    assertProblem("4:9-4:13", "An interface cannot have singleton aliases", "Remove self prefixes");
    assertFalse(problems.contains("\n6:") || problems.contains("\n8:"), problems);
    assertEquals("  def bad_walk: () -> void", project.fixedLine(FILE, "2:8", "Remove self prefix", 2));
    assertEquals("  alias bad_run bad_walk", project.fixedLine(FILE, "4:10", "Remove self prefixes", 4));
  }

  @Test
  void prependedInterface(@TempDir Path otherDir) {
    assertTrue(problems.contains("\n18:3-18:18 ERROR RbsAnnotator: Interface '_Walker' cannot be prepended\n" +
                                 "  fix: Replace 'prepend _Walker' with include\n  fix: Replace 'prepend _Walker' with extend\n"), problems);
    assertFalse(problems.contains("\n20:"), problems);
    assertEquals("fix: Replace 'prepend _Walker' with include\nfix: Replace 'prepend _Walker' with extend\n",
                 project.run("intentions", FILE, "18:5"));
    assertEquals("  extend _Walker", project.fixedLine(FILE, "18:5", "Replace 'prepend _Walker' with extend", 18));
    assertEquals("  include _Walker", new RbsInspectionsProject(otherDir).fixedLine(FILE, "18:5", "Replace 'prepend _Walker' with include", 18));
  }

  @Test
  void selfTypeBindingOfUntypedProc() {
    assertProblem("27:22-27:34", "A proc with untyped parameters cannot bind a self type", "Remove '[self: Base]'");
    assertFalse(problems.contains("\n29:"), problems);
    // Removing the binding keeps the spaces on both sides of it, leaving two spaces before the
    // arrow.
    assertEquals("type bad_proc = ^(?)  -> void", project.fixedLine(FILE, "27:23", "Remove '[self: Base]'", 27));
  }

  @Test
  void visibilityModifiers() {
    assertProblem("10:3-10:10", "'private' modifier is not allowed here", "Remove 'private' modifier");
    assertProblem("22:3-22:10", "'private' modifier is not allowed here", "Remove 'private' modifier");
    assertFalse(problems.contains("\n24:"), problems);
    // The line keeps its indent and the space that followed the removed modifier, so it starts
    // with three spaces.
    assertEquals("   def self?.bad_helper: () -> void", project.fixedLine(FILE, "22:4", "Remove 'private' modifier", 22));
  }

  @Test
  void statementNotAllowedInInterface() {
    assertProblem("12:3-12:9", "'extend' is not allowed in an interface", "Remove 'extend'");
    assertFalse(problems.contains("\n14:"), problems);
    assertEquals("  ", project.fixedLine(FILE, "12:4", "Remove 'extend'", 12));
  }

  @Test
  void keywordTypeInInvalidContext() {
    assertProblem("31:17-31:21", "'self' type is not allowed in this context", "Replace 'self' with 'untyped'");
    assertFalse(problems.contains("\n34:"), problems);
    assertEquals("type bad_self = untyped", project.fixedLine(FILE, "31:18", "Replace 'self' with 'untyped'", 31));
  }

  @Test
  void typeVariableDependingOnOptionalOne() {
    assertProblem("37:30-37:31", "The default type cannot refer to the optional type variable 'A'", "Replace 'A' with 'untyped'");
    assertFalse(problems.contains("\n40:"), problems);
    // Only the default of B refers to A, so only it becomes untyped while A = Base stays.
    assertEquals("class Defaults[A = Base, B = untyped]", project.fixedLine(FILE, "37:30", "Replace 'A' with 'untyped'", 37));
  }
}
