/*
 * Runs each RBS inspection through the command harness on a copy of the rbs-inspections sample,
 * which @BeforeEach makes afresh in a JUnit temporary directory. Problems print as a start-end
 * range, a severity, the tool name and message, then indented fix lines. project.inspect keeps one
 * tool's problems, and fixedLine applies a named fix at a caret and returns one line of the
 * changed file. Tests that apply two fixes to the same declaration use a second copy, because the
 * first copy's files are already changed.
 */
package com.intellij.lang.ruby.rbs.inspections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Ide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

// Each inspection reports the bad declaration of the rbs-inspections sample, not its good twin, and fixes it.
class RbsInspectionsTest {
  @TempDir Path dir;
  RbsInspectionsProject project;

  @BeforeEach
  void copy() {
    project = new RbsInspectionsProject(dir);
  }

  @Test
  void moduleUsedAsSuperclass() {
    assertEquals("7:18-7:23 ERROR RbsModuleUsedAsSuperclass: Module Mixin is used as a superclass\n  fix: Remove superclass 'Mixin'\n",
                 project.run("inspect", "sig/superclass.rbs"));
    assertEquals("class BadChild ", project.fixedLine("sig/superclass.rbs", "7:20", "Remove superclass 'Mixin'", 7));
  }

  @Test
  void interfaceNameRenamed() {
    assertEquals("4:12-4:13 WEAK WARNING RbsUnconventionalInterfaceName: Name 'A' is shorter than 2 characters\n  fix: Rename 'A'\n",
                 project.inspect("sig/naming.rbs", "RbsUnconventionalInterfaceName"));
    // The last argument, Alpha, is the new name for the rename fix. The interface keeps its
    // underscore prefix and becomes _Alpha.
    String out = project.run("fix", "sig/naming.rbs", "4:12", "Rename 'A'", "Alpha");
    assertTrue(out.startsWith("Rename A to Alpha\nChanged sig/naming.rbs (1)\n") && out.contains("\ninterface _Alpha\n"), out);
  }

  @Test
  void typeAliasName() {
    assertEquals("10:6-10:13 WEAK WARNING RbsUnconventionalTypeAliasName: Name '_hidden' does not match the pattern '[a-z]\\w*'\n" +
                 "  fix: Rename '_hidden'\n", project.inspect("sig/naming.rbs", "RbsUnconventionalTypeAliasName"));
  }

  @Test
  void typeVariableName() {
    assertEquals("14:11-14:22 WEAK WARNING RbsUnconventionalTypeVariableName: Name 'ElementType' is longer than 8 characters\n" +
                 "  fix: Rename 'ElementType'\n", project.inspect("sig/naming.rbs", "RbsUnconventionalTypeVariableName"));
  }

  @Test
  void useAliasName() throws IOException {
    assertEquals("1:13-1:14 WEAK WARNING RbsUnconventionalUseAliasName: Name 'B' is shorter than 2 characters\n  fix: Rename 'B'\n",
                 project.inspect("sig/naming.rbs", "RbsUnconventionalUseAliasName"));
    Files.writeString(dir.resolve("sig/half_use.rbs"), "use Base as\n");
    // A use clause cut off after 'as' gets a syntax error with an empty range at the start of the
    // next line, and no naming problem.
    assertEquals("2:1-2:1 ERROR syntax: Alias name expected\n", project.run("inspect", "sig/half_use.rbs"));
  }

  @Test
  void badTypeArgument() {
    assertEquals("13:22-13:26 ERROR RbsBadTypeArgumentType: Type argument 'Rock' is not a subtype of its upper bound 'Animal'\n" +
                 "  fix: Replace 'Rock'\n", project.inspect("sig/type_args.rbs", "RbsBadTypeArgumentType"));
    // The offending argument is replaced by untyped, leaving the rest of the alias as it was.
    assertEquals("type bad_cage = Cage[untyped]", project.fixedLine("sig/type_args.rbs", "13:23", "Replace 'Rock'", 13));
  }

  @Test
  void badTypeVariableDefault() {
    assertEquals("17:24-17:28 ERROR RbsBadTypeVariableDefaultType: Default type 'Rock' is not a subtype of the upper bound 'Animal'\n" +
                 "  fix: Replace 'Rock'\n", project.inspect("sig/type_args.rbs", "RbsBadTypeVariableDefaultType"));
    assertEquals("class Pen[T < Animal = untyped]", project.fixedLine("sig/type_args.rbs", "17:25", "Replace 'Rock'", 17));
  }

  @Test
  void conflictingTypeVariableCount(@TempDir Path otherDir) {
    String conflicts = ", which conflicts with its other declarations\n";
    assertEquals("1:7-1:12 ERROR RbsConflictingTypeVariableCount: Class Tuple is declared here with 2 type variables" + conflicts +
                 "  fix: Remove a type variable\n  fix: Go to conflicting declarations\n" +
                 "4:7-4:12 ERROR RbsConflictingTypeVariableCount: Class Tuple is declared here with one type variable" + conflicts +
                 "  fix: Add a type variable\n  fix: Go to conflicting declarations\n",
                 project.inspect("sig/partial.rbs", "RbsConflictingTypeVariableCount"));
    assertEquals("class Tuple[A, B]", project.fixedLine("sig/partial.rbs", "4:8", "Add a type variable", 4));
    RbsInspectionsProject other = new RbsInspectionsProject(otherDir);
    assertEquals("Opened sig/partial.rbs:4:7\n", other.run("fix", "sig/partial.rbs", "1:8", "Go to conflicting declarations"));
    // Removing the second variable leaves the space that stood before it, giving 'Tuple[A ]'.
    assertEquals("class Tuple[A ]", other.fixedLine("sig/partial.rbs", "1:8", "Remove a type variable", 1));
  }

  @Test
  void duplicateDeclarations() {
    // The whole report for the file is kept so that absent lines can be checked too.
    String problems = project.inspect("sig/duplicates.rbs", "RbsDuplicateDeclarations");
    assertTrue(problems.startsWith("1:2-1:9 ERROR RbsDuplicateDeclarations: Duplicate global variable declaration\n" +
                                   "  fix: Remove global variable\n  fix: Go to duplicate\n3:2-3:9 "), problems);
    assertTrue(problems.contains("\n10:7-10:10 ERROR RbsDuplicateDeclarations: Duplicate method declaration\n"), problems);
    assertFalse(problems.contains("\n5:") || problems.contains("\n12:"), problems);
    assertTrue(problems.contains("\n17:7-17:16 ERROR RbsDuplicateDeclarations: Duplicate class alias declaration\n"), problems);
    assertEquals("Opened sig/duplicates.rbs:10:7\n", project.run("fix", "sig/duplicates.rbs", "8:8", "Go to duplicate"));
    assertEquals("", project.fixedLine("sig/duplicates.rbs", "3:3", "Remove global variable", 3));
  }

  @Test
  void incorrectTypeArgumentCount() {
    assertEquals("23:16-23:20 ERROR RbsIncorrectTypeArgumentCount: Class Cage expects one type argument\n  fix: Add a type argument\n" +
                 "25:27-25:30 ERROR RbsIncorrectTypeArgumentCount: Too many type arguments\n  fix: Remove the last type argument\n",
                 project.inspect("sig/type_args.rbs", "RbsIncorrectTypeArgumentCount"));
    // Too few: Cage gets untyped added as its one argument.
    assertEquals("type too_few = Cage[untyped]", project.fixedLine("sig/type_args.rbs", "23:17", "Add a type argument", 23));
    // Too many: the last argument is dropped, leaving Cage[Dog].
    assertEquals("type too_many = Cage[Dog]", project.fixedLine("sig/type_args.rbs", "25:28", "Remove the last type argument", 25));
  }

  @Test
  void incorrectTypeArgumentVariance() {
    assertEquals("33:32-33:33 ERROR RbsIncorrectTypeArgumentVariance: The covariant type variable T of class BadBox is passed as a " +
                 "contravariant type argument\n", project.inspect("sig/type_args.rbs", "RbsIncorrectTypeArgumentVariance"));
  }

  @Test
  void invalidTypeArgumentUsage() throws IOException {
    assertEquals("40:13-40:14 ERROR RbsInvalidTypeArgumentUsage: The covariant type variable T of class Source is used in a " +
                 "contravariant position\n", project.inspect("sig/type_args.rbs", "RbsInvalidTypeArgumentUsage"));
    Files.writeString(dir.resolve("sig/half.rbs"), "class Half[out T]\n  def put: (item: ) -> T\nend\n");
    // A keyword parameter without a type gets only the syntax error at the missing type, with an
    // empty range at 2:19, and no variance problem.
    assertEquals("2:19-2:19 ERROR syntax: Type expected\n", project.run("inspect", "sig/half.rbs"));
  }

  @Test
  void unresolvedReference() {
    // Only the reference to Deep offers an Add use clause fix; Missing and Shelf::spot are
    // reported without one.
    assertEquals("6:15-6:22 ERROR/LIKE_UNKNOWN_SYMBOL RbsUnresolvedReference: Cannot resolve 'Missing'\n" +
                 "8:15-8:19 ERROR/LIKE_UNKNOWN_SYMBOL RbsUnresolvedReference: Cannot resolve 'Deep'\n  fix: Add use clause\n" +
                 "20:23-20:27 ERROR/LIKE_UNKNOWN_SYMBOL RbsUnresolvedReference: Cannot resolve 'Shelf::spot'\n",
                 project.run("inspect", "sig/unresolved.rbs"));
    assertEquals("use Outer::Deep", project.fixedLine("sig/unresolved.rbs", "8:16", "Add use clause", 1));
  }

  @Test
  void profileDisablesInspectionAndUnknownFixFails() throws IOException {
    Path profile = dir.resolve(".idea/inspectionProfiles/Project_Default.xml");
    // An inspection_tool element with enabled="false", inserted right after the profile tag, turns
    // the inspection off in this copy only.
    Files.writeString(profile, Files.readString(profile).replace("<profile version=\"1.0\">",
      "<profile version=\"1.0\"><inspection_tool class=\"RbsModuleUsedAsSuperclass\" enabled=\"false\"/>"));
    assertEquals("No problems\n", project.run("inspect", "sig/superclass.rbs"));
    // With the inspection off, its fix is no longer offered as an intention either.
    assertEquals("No intentions\n", project.run("intentions", "sig/superclass.rbs", "7:20"));
    // Naming a fix that is not offered fails the command, and the message lists the fixes
    // available at that caret.
    Ide.CommandFailure failure = assertThrows(Ide.CommandFailure.class, () -> project.run("fix", "sig/partial.rbs", "4:8", "Remove it"));
    assertEquals("java.lang.IllegalArgumentException: No 'Remove it' at 4:8; available: [Add a type variable, Go to conflicting declarations]",
                 failure.getMessage());
  }
}
