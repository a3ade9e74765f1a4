/*
 * Runs goto on four positions in sig/foo.rbs and checks that a method, a class, a global and a
 * class variable each lead to their Ruby code in lib/foo.rb.
 */
package com.intellij.lang.ruby.rbs.ruby.navigation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// From an RBS declaration to the Ruby code it describes.
class RbsRubyAssociatedDeclarationProviderTest {
  @TempDir Path dir;

  @Test
  void signaturesGoToRubyDeclarations() throws IOException {
    // The four outputs are joined in call order, so the expected lines must follow the order of
    // the run calls; only the global's target also carries a column and its source text.
    assertEquals("""
                   bar (Method bar of class Foo) [rbs/publicMethod] -> lib/foo.rb:6 bar
                   Foo (Class Foo) [rbs/class] -> lib/foo.rb:1 Foo
                   settings (Global variable settings) [rbs/globalVariable] -> lib/foo.rb:26:1 $settings = Config.new
                   made (Class variable made of class Counter) [rbs/classVariable] -> lib/foo.rb:53 made
                   """, run(dir, "goto", "sig/foo.rbs", "3:7") + run(dir, "goto", "sig/foo.rbs", "1:7") + run(dir, "goto", "sig/foo.rbs", "35:3") +
                        run(dir, "goto", "sig/foo.rbs", "42:5"));
  }
}
