/*
 * Checks that RBS declarations appear in the Ruby symbol model. Goto, completion and type queries
 * on ruby-types files must return RBS classes, modules and constants. A direct lookup of a global
 * variable symbol, run inside the project, must find the RBS global.
 */
package com.intellij.lang.ruby.rbs.ruby.model;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// The Ruby symbol model finds RBS classes, modules, constants and globals, their superclass, included modules and
// constants: in goto, completion and types of Ruby code.
class RbsRubySymbolDataProvidersTest {
  @TempDir Path dir;

  @Test
  void rbsDataInRubySymbolModel() throws IOException {
    // Shapes resolves to a constant symbol rather than a class or module symbol.
    assertEquals("Shapes -> RubyConstantSymbol(Shapes)\n", run(dir, "goto", "lib/foo.rb", "50:1"));
    assertEquals("Plain : class\nPlugins : module\n", run(dir, "complete", "lib/foo.rb", "46:3"));
    assertEquals("Engine : class\n", run(dir, "complete", "lib/foo.rb", "34:5"));
    assertEquals("ORIGIN : constant\nPoint : class\n", run(dir, "complete", "lib/foo.rb", "49:6"));
    assertEquals("VERSION : constant\n", run(dir, "complete", "lib/store.rb", "9:9"));
    // Types at two positions print on separate lines; both method return types, String, come from
    // the RBS declarations of Engine.
    assertEquals("Engine.new.first: String\nEngine.new.plug: String\n", run(dir, "type", "lib/foo.rb", "34:12", "35:12"));
    // The Optional's printed form shows that the global settings is found; an empty result would
    // print differently and fail.
    assertEquals("Optional[RubyGlobalVariableSymbol[name=settings]]\n", run(dir, (context, args) -> {
      Project project = context.project();
      context.out().println(RubyGlobalVariableSymbol.find(project, GlobalSearchScope.allScope(project), "settings"));
    }));
  }
}
