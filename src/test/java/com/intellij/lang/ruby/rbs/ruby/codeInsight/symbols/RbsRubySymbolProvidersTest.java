package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job H23: classes, modules and constants only RBS declares become Ruby symbols; RBS members answer as method_missing children.
class RbsRubySymbolProvidersTest {
  @TempDir Path dir;

  @Test
  void rbsOnlyDeclarationsAreRubySymbols() throws IOException {
    String out = run(dir, (context, args) -> {
      TypeSet types = TypeSet.of(Type.CLASS, Type.MODULE, Type.CONSTANT);
      for (String fqn : List.of("Engine", "Plugins", "Engine::VERSION", "Missing")) {
        Symbol symbol = SymbolUtil.findConstantByFQN(context.project(), types, FQN.of(fqn), null);
        context.out().println(fqn + ": " + (symbol == null ? "none" : symbol.getType()));
      }
      SymbolUtil.findConstantByFQN(context.project(), types, FQN.of("Engine"), null).processChildren(child -> {
        context.out().println(child.getType() + " " + child.getName());
        return true;
      }, null);
    });
    assertTrue(out.startsWith("Engine: class\nPlugins: module\nEngine::VERSION: constant\nMissing: none\n"), out);
    assertTrue(out.contains("\nconstant VERSION\n") && out.contains("\ninstance method plug\n") && out.contains("\ninstance method first\n"), out);
    assertEquals("Engine: singleton(Engine)\n", run(dir, "type", "lib/foo.rb", "34:1"));
  }
}
