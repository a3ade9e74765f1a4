/*
 * Checks that declarations found only in RBS reach the Ruby symbol model. Goto on their uses
 * resolves to Ruby class, module and constant symbols. The children of the Engine class include
 * the RBS constant and instance methods. The type of Engine is its singleton class.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Classes, modules and constants only RBS declares become Ruby symbols; RBS members answer as method_missing children.
class RbsRubySymbolProvidersTest {
  @TempDir Path dir;

  @Test
  void rbsOnlyDeclarationsAreRubySymbols() throws IOException {
    // The three goto outputs are joined; the third, at 49:6, resolves both to the Ruby constant
    // symbol and to the RBS constant, with its location sig/geo.rbs:5.
    assertEquals("""
                   Engine -> RubyClassSymbol(Engine)
                   Geo -> RubyModuleSymbol(Geo)
                   ORIGIN -> RubyConstantSymbol(Geo::ORIGIN)
                   ORIGIN -> ORIGIN (Constant ORIGIN in Geo) [rbs/constant]
                     sig/geo.rbs:5 ORIGIN (Constant ORIGIN in Geo) [rbs/constant]
                   """, run(dir, "goto", "lib/foo.rb", "34:1") + run(dir, "goto", "lib/foo.rb", "49:1") + run(dir, "goto", "lib/foo.rb", "49:6"));
    assertEquals("ORIGIN -> RubyConstantSymbol(Geo::ORIGIN)\n", run(dir, "goto", "lib/store.rb", "8:12"));
    String out = run(dir, (context, args) -> {
      // The lookup is limited to class symbols; returning true from the visitor continues through
      // all of Engine's children.
      SymbolUtil.findConstantByFQN(context.project(), TypeSet.of(Type.CLASS), FQN.of("Engine"), null).processChildren(child -> {
        context.out().println(child.getType() + " " + child.getName());
        return true;
      }, null);
    });
    // Only the presence of these three children is checked, so other children of Engine do not
    // fail the test.
    assertTrue(out.contains("constant VERSION\n") && out.contains("\ninstance method plug\n") && out.contains("\ninstance method first\n"), out);
    assertEquals("Engine: singleton(Engine)\n", run(dir, "type", "lib/foo.rb", "34:1"));
  }
}
