package com.intellij.lang.ruby.rbs.ruby.lang.documentation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.codeInsight.RubyInsightProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// The RBS parameter and return types in the documentation of a Ruby call (the overload its arguments match).
class RbsRubyMethodTypeDocPresentationProviderTest {
  @TempDir Path dir;

  @Test
  void callDocumentationShowsRbsTypes() throws IOException {
    // Types show as psi_element links. The call at 3:7 is documented with the overload its
    // arguments match.
    assertEquals("def add(amount: <a href=\"psi_element://String\">String</a>, note: <a href=\"psi_element://String\">String</a>) -> " +
                 "<a href=\"psi_element://Integer\">Integer</a>\n", run(dir, "doc", "lib/use.rb", "3:7"));
    // Shop.new is documented with the signature of initialize, which returns void.
    assertEquals("def initialize(name: <a href=\"psi_element://String\">String</a>) -> void\n", run(dir, "doc", "lib/use.rb", "1:13"));
  }
}
