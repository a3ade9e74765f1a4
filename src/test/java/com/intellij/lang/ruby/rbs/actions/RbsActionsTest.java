/*
 * Exercises RBS actions and Run Anything commands through a helper that runs each command against
 * a sample project copied into a temporary directory. The tests cover listing signature paths,
 * partial command matching, steep commands being unavailable, generating a signature file from
 * Ruby source, refusal outside the project, generation failures, and creating files from templates
 * with name checks and usage statistics.
 */
package com.intellij.lang.ruby.rbs.actions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.SampleProjects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

// On a copy of the rbs-actions sample: the rbs gem of the Ruby SDK runs for real; steep is not installed.
class RbsActionsTest {
  @TempDir Path dir;

  /**
   * The copy is made only on a test's first call, detected by the missing lib directory. Later
   * calls in the same test therefore see the files written by earlier ones.
   */
  private String run(String... args) throws IOException {
    if (!Files.exists(dir.resolve("lib"))) SampleProjects.copy("rbs-actions", dir);
    return SampleProjects.run(dir, args);
  }

  @Test
  void rbsCommandsRunTheGem() throws IOException {
    String out = run("action", "rbs.paths");
    assertTrue(out.startsWith("Console 'rbs paths': "), out);
    assertTrue(out.contains("(dir, core)") && out.contains("exit code 0"), out);
    assertTrue(run("run-anything", "rbs paths").startsWith("Run Anything (RBS): rbs paths\nConsole 'rbs paths'"));
    // A partial command lists the matching commands; here both paths and parse start with rbs pa.
    assertTrue(run("run-anything", "rbs pa").endsWith("matches 'rbs pa'\n  rbs paths\n  rbs parse\n"));
  }

  @Test
  void steepCommandsNeedTheSteepGem() throws IOException {
    assertEquals("Action steep.check is not available here\n", run("action", "steep.check"));
    assertEquals("No Run Anything command matches 'steep check'\n", run("run-anything", "steep check"));
  }

  @Test
  void generatesSignaturesFromRuby() throws IOException {
    assertTrue(run("action", "rbs.generate.from.ruby", "lib/shop/price_list.rb").startsWith("Opened sig/lib/shop/price_list.rbs:\nmodule Shop\n"));
    assertTrue(Files.readString(dir.resolve("sig/lib/shop/price_list.rbs")).contains("def price_of: (untyped name) -> untyped"));
    // After the first generation has written the signature file, asking again for the same source
    // is reported as unavailable.
    assertEquals("Action rbs.generate.from.ruby is not available here\n", run("action", "rbs.generate.from.ruby", "lib/shop/price_list.rb"));
  }

  @Test
  void noGenerationForRubyFilesOutsideTheProject(@TempDir Path outside) throws IOException {
    Path file = Files.writeString(outside.resolve("gem_source.rb"), "class GemSource\nend\n");
    assertEquals("Action rbs.generate.from.ruby is not available here\n", run("action", "rbs.generate.from.ruby", file.toString()));
  }

  @Test
  void generationErrors() throws IOException {
    Files.writeString(dir.resolve("broken.rb"), "def oops(\n");
    assertTrue(run("action", "rbs.generate.from.ruby", "broken.rb")
                 .contains("Notification [ERROR] rbs.fileGeneration: RBS generation finished with exit code 1"));
    assertFalse(Files.exists(dir.resolve("sig/broken.rbs")));
    // Once a lockfile listing only rake is added, the generation that succeeds in the previous
    // test is reported as unavailable.
    Files.writeString(dir.resolve("Gemfile.lock"), "GEM\n  specs:\n    rake (13.0.6)\n");
    assertTrue(run("action", "rbs.generate.from.ruby", "lib/shop/price_list.rb").endsWith("\nAction rbs.generate.from.ruby is not available here\n"));
  }

  @Test
  void createsRbsFilesFromTemplates() throws IOException {
    String out = run("action", "rbs.new.file", "sig/shop", "RBS Module", "Shop::TaxRules");
    assertTrue(out.contains("Create RBS file Shop::TaxRules\n") && out.endsWith("Opened sig/shop/tax_rules.rbs:\nmodule Shop::TaxRules\nend\n"), out);
    assertEquals("module Shop::TaxRules\nend\n", Files.readString(dir.resolve("sig/shop/tax_rules.rbs")));
    // A name whose segments are all lower case, such as shop::bad, fails the dialog's class-name
    // check.
    assertTrue(run("action", "rbs.new.file", "sig", "RBS Class", "shop::bad").endsWith("Dialog error: This is not a valid class name\n"));
    // Language statistics lines are stripped, so only the template-creation event is compared.
    assertEquals("event rbs.create.file.from.template.created {template=RBS Module}\n", run("stats").replaceAll("(?m)^rbs\\.language.*\n", ""));
    // Repeating the same creation fails because the first call already wrote tax_rules.rbs.
    assertTrue(run("action", "rbs.new.file", "sig/shop", "RBS Module", "Shop::TaxRules").endsWith("\nError: File already exists: tax_rules.rbs\n"));
  }
}
