/*
 * Runs the edit intention at two positions in shop.rb. On a declaration that has a signature, the
 * output names the RBS location that was opened. On one without a signature, the command fails
 * with Ide.CommandFailure and its message lists the intentions that are available.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.intentions.rbs;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Ide;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.codeInsight.RubyInsightProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The intention opens the RBS signature of the Ruby declaration for editing; none without a signature.
class RbsRubyEditTypeSignatureIntentionTest {
  @TempDir Path dir;

  @Test
  void opensSignature() throws IOException {
    assertEquals("Opened sig/shop.rbs:10:27\n", run(dir, "fix", "lib/shop.rb", "15:8", "Edit RBS type signature"));
    // The failure message lists only "Add type signature", which shows that the edit intention is
    // not offered at 19:8.
    var failure = assertThrows(Ide.CommandFailure.class, () -> run(dir, "fix", "lib/shop.rb", "19:8", "Edit RBS type signature"));
    assertTrue(failure.getMessage().contains("available: [Add type signature]"), failure.getMessage());
  }
}
