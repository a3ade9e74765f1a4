/*
 * Runs goto on Ruby declarations in lib/foo.rb and checks which RBS element in sig/foo.rbs each
 * reaches, and that a position with no signature reports no reference.
 */
package com.intellij.lang.ruby.rbs.ruby.navigation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// From a Ruby declaration to its RBS signature.
class RbsRubyTypeSignatureProviderTest {
  @TempDir Path dir;

  @Test
  void rubyDeclarationsGoToSignatures() throws IOException {
    // Each result takes two lines: the symbol mapped to its RBS element, then that element's file
    // and line, indented.
    assertEquals("""
                   bar -> bar (Method bar of class Foo) [rbs/publicMethod]
                     sig/foo.rbs:3 bar (Method bar of class Foo) [rbs/publicMethod]
                   """, run(dir, "goto", "lib/foo.rb", "6:7"));
    // The class, instance variable and constant results are joined in call order; the instance
    // variable's RBS name is item, without the @ of the Ruby side.
    assertEquals("""
                   Foo -> Foo (Class Foo) [rbs/class]
                     sig/foo.rbs:1 Foo (Class Foo) [rbs/class]
                   @item -> item (Instance variable item of class Foo) [rbs/instanceVariable]
                     sig/foo.rbs:12 item (Instance variable item of class Foo) [rbs/instanceVariable]
                   TIMEOUT -> TIMEOUT (Constant TIMEOUT) [rbs/constant]
                     sig/foo.rbs:34 TIMEOUT (Constant TIMEOUT) [rbs/constant]
                   """, run(dir, "goto", "lib/foo.rb", "1:7") + run(dir, "goto", "lib/foo.rb", "3:6") + run(dir, "goto", "lib/foo.rb", "25:2"));
  }

  @Test
  void declarationWithoutSignature() throws IOException {
    // A single line naming the queried position means nothing was resolved there.
    assertEquals("No reference at 40:5\n", run(dir, "goto", "lib/foo.rb", "40:5"));
  }
}
