package com.intellij.lang.ruby.rbs.ruby.model.navigation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

// From a Ruby global variable to the Ruby declaration of the type its RBS signature gives it.
class RbsRubySymbolTypeProviderTest {
  @TempDir Path dir;

  @Test
  void globalGoesToItsTypeDeclaration() throws IOException {
    String out = run(dir, "goto", "lib/foo.rb", "33:2");
    // endsWith, because the line naming the type's declaration is printed last.
    assertTrue(out.endsWith("\ntype of $settings -> lib/foo.rb:22:1 class Config\n"), out);
  }
}
