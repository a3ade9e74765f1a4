/*
 * Inspects order.rb once and checks the type-mismatch problems reported from RBS signatures. Each
 * problem line gives the range, the expected and actual types and which RBS source produced the
 * expectation, and is followed by the same two fixes. The last test runs both fixes on the same
 * shared copy.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.codeInsight.RubyInsightProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The Ruby type-mismatch inspection asks the RBS expected-type providers; their fixes edit or open the signature.
class RbsRubyExpectedTypeProvidersTest {
  /**
   * Every asserted problem must be followed by both fixes, in this order.
   */
  private static final String FIXES = "\n  fix: Edit RBS type signature\n  fix: Go to RBS type signature\n";
  @TempDir static Path dir;
  private static String problems;

  @BeforeAll
  static void inspect() throws IOException {
    problems = run(dir, "inspect", "lib/order.rb");
  }

  private static void assertProblem(String range, String expected, String actual, String source) {
    // For example, range "2:10-2:15", Integer, String and "RBS constant type" give the constant
    // problem checked at 559.
    String line = range + " WARNING RubyTypeMismatch: Expected type '" + expected + "', got '" + actual + "' instead (" + source + ")";
    assertTrue(problems.contains(line + FIXES), problems);
  }

  @Test
  void argumentTypes() {
    assertProblem("24:13-24:20", "Integer", "String", "RBS argument type");
    assertProblem("17:11-17:12", "String", "Integer", "RBS argument type");
    assertProblem("26:9-26:12", "Integer", "String", "RBS argument type");
    assertProblem("27:18-27:24", "Symbol", "String", "RBS argument type");
    // Splitting on the id gives one part more than there are matches; the ten problems are the
    // four asserted here plus the six in the other tests, so any further report, such as one on
    // order.price(5), fails.
    assertEquals(10, problems.split("RubyTypeMismatch").length - 1, "nothing on order.price(5) and Order.new");
  }

  @Test
  void constantType() {
    assertProblem("2:10-2:15", "Integer", "String", "RBS constant type");
  }

  @Test
  void globalVariableType() {
    assertProblem("21:10-21:16", "Integer", "String", "RBS global variable type");
  }

  @Test
  void argumentCount() {
    // The count problem uses its own message format, so it is checked directly rather than through
    // assertProblem.
    assertTrue(problems.contains("25:1-25:18 WARNING RubyTypeMismatch: Wrong number of arguments. Expected 0..1, got 2 (RBS method signature)\n"));
  }

  @Test
  void parameterType() {
    assertProblem("8:24-8:30", "Integer", "String", "RBS parameter type");
  }

  @Test
  void returnType() {
    assertProblem("13:5-13:7", "String", "Integer", "RBS return type");
  }

  @Test
  void variableType() {
    assertProblem("5:11-5:15", "Integer", "String", "RBS variable type");
  }

  @Test
  void fixesOpenTheSignature() throws IOException {
    assertEquals("Opened sig/order.rbs:2:3\n", run(dir, "fix", "lib/order.rb", "2:10", "Go to RBS type signature"));
    assertEquals("Opened sig/order.rbs:2:16\n", run(dir, "fix", "lib/order.rb", "2:10", "Edit RBS type signature"));
  }
}
