/*
 * Shows parameter info for two calls in use.rb and compares the two outputs joined together.
 */
package com.intellij.lang.ruby.rbs.ruby.lang.parameterInfo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.codeInsight.RubyInsightProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// Parameter info of Ruby calls from the RBS overloads; `new` shows `initialize`.
class RbsRubyParameterInfoHandlerTest {
  @TempDir Path dir;

  @Test
  void overloadsWithCurrentParameter() throws IOException {
    // shop.add lists both RBS overloads: the first has the current parameter in bold and is
    // highlighted, and the second is disabled; Shop.new shows the parameter of initialize.
    assertEquals("""
                   shop.add(1, "a"):
                     Integer amount, <b>?String note</b> (highlighted)
                     String code (disabled)
                   Shop.new("corner"):
                     <b>String name</b> (highlighted)
                   """, run(dir, "params", "lib/use.rb", "2:13") + run(dir, "params", "lib/use.rb", "1:19"));
  }
}
