/*
 * Lists the missing-signature warnings for shop.rb and applies the "Add type signature" fix in
 * several cases. It appends to an existing RBS class, creates sig/cart.rbs when absent, adds
 * constants and variables, and places a public method relative to a private section. The temporary
 * folder is not static, so each test starts from a fresh copy and one fix cannot leak into another
 * test.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.dataFlow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.codeInsight.RubyInsightProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Ruby declarations without an RBS signature; the fix adds one to the RBS class or creates the RBS file.
class RbsMissingTypeSignatureInspectionTest {
  @TempDir Path dir;

  @Test
  void reportsDeclarationsWithoutSignature() throws IOException {
    // The whole report is compared, so both the ranges and the severity text, including the
    // WARNING/INFORMATION on total, must match exactly.
    assertEquals("""
                   2:17-2:22 WARNING RbsMissingTypeSignature: Missing type signature for method 'name='
                     fix: Add type signature
                   2:24-2:30 WARNING RbsMissingTypeSignature: Missing type signature for 'label'
                     fix: Add type signature
                   4:3-4:8 WARNING RbsMissingTypeSignature: Missing type signature for 'LIMIT'
                     fix: Add type signature
                   19:7-19:12 WARNING RbsMissingTypeSignature: Missing type signature for 'extra'
                     fix: Add type signature
                   31:7-31:12 WARNING/INFORMATION RbsMissingTypeSignature: Missing type signature for 'total'
                     fix: Add type signature
                   """, run(dir, "inspect", "lib/shop.rb"));
  }

  @Test
  void fixAddsSignatureToRbsClass() throws IOException {
    // Fixing extra at 19:7 opens sig/shop.rbs and prints the changed file after a "---" header.
    String out = run(dir, "fix", "lib/shop.rb", "19:7", "Add type signature");
    assertTrue(out.startsWith("Opened sig/shop.rbs:11:27\n--- sig/shop.rbs\n"), out);
    // The new def extra with an untyped return lands after the existing def total and before the
    // class's end.
    assertTrue(out.contains("  def total: () -> Integer\n  def extra: () -> untyped\nend\n"), out);
  }

  @Test
  void fixCreatesRbsFileFromTemplate() throws IOException {
    // cart.rb starts with no RBS file, so this fix creates sig/cart.rbs containing a Cart class.
    String out = run(dir, "fix", "lib/cart.rb", "2:7", "Add type signature");
    assertTrue(out.contains("--- sig/cart.rbs\nclass Cart\n"), out);
    assertTrue(Files.readString(dir.resolve("sig/cart.rbs")).contains("def size: () -> untyped\nend"));
  }

  @Test
  void fixAddsConstantAndVariableSignatures() throws IOException {
    // Two fixes run one after the other on the same file; the result lists the constant MAX before
    // the variable @count, each with an untyped type.
    run(dir, "fix", "lib/cart.rb", "5:3", "Add type signature");
    run(dir, "fix", "lib/cart.rb", "3:6", "Add type signature");
    assertEquals("class Cart\n  MAX: untyped\n  @count: untyped\nend\n", Files.readString(dir.resolve("sig/cart.rbs")));
  }

  @Test
  void fixKeepsPublicMethodBeforePrivateSection() throws IOException {
    run(dir, "fix", "lib/cart.rb", "7:7", "Add type signature");
    // A private method's signature goes under a private marker and also carries the private
    // modifier itself.
    assertEquals("class Cart\n  private\n  private def empty: () -> untyped\nend\n", Files.readString(dir.resolve("sig/cart.rbs")));
    run(dir, "fix", "lib/cart.rb", "2:7", "Add type signature");
    // The public size signature is placed above the private section rather than at the end of the
    // class.
    assertEquals("class Cart\n  def size: () -> untyped\n  private\n  private def empty: () -> untyped\nend\n",
                 Files.readString(dir.resolve("sig/cart.rbs")));
  }
}
