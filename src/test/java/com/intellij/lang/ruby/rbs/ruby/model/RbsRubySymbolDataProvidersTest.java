package com.intellij.lang.ruby.rbs.ruby.model;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyClassSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// Job H24: the Ruby symbol model (playing its host's part) finds RBS classes, modules and globals, their superclass,
// included modules and constants.
class RbsRubySymbolDataProvidersTest {
  @TempDir Path dir;

  @Test
  void rbsDataInRubySymbolModel() throws IOException {
    String out = run(dir, (context, args) -> {
      Project project = context.project();
      GlobalSearchScope scope = GlobalSearchScope.allScope(project);
      context.out().println(RubyClassSymbol.find(project, scope, FQN.of("Engine")) + " " + RubyModuleSymbol.find(project, scope, FQN.of("Plugins")) +
                            " " + RubyGlobalVariableSymbol.find(project, scope, "settings") + " " + RubyClassSymbol.find(project, scope, FQN.of("Plugins")));
      RubyClassSymbol engine = new RubyClassSymbol(FQN.of("Engine"));
      for (RubyClassSymbolDataProvider provider : RubyClassSymbolDataProvider.EP_NAME.getExtensionList()) {
        context.out().println("superclasses " + provider.getSuperclassSymbols(project, scope, engine));
      }
      for (RubyContainerSymbolDataProvider provider : RubyContainerSymbolDataProvider.EP_NAME.getExtensionList()) {
        context.out().println("ancestors " + provider.ancestors(project, scope, engine) + "\nconstants " + provider.constants(project, scope, engine));
      }
    });
    assertEquals("""
                   Optional[RubyClassSymbol(Engine)] Optional[RubyModuleSymbol(Plugins)] Optional[RubyGlobalVariableSymbol[name=settings]] Optional.empty
                   superclasses [RubyClassSymbol(Foo)]
                   ancestors [RubyContainerSymbolAncestor[group=INCLUDE, order=1, symbol=RubyModuleSymbol(Plugins)]]
                   constants [RubyConstantSymbol(Engine::VERSION)]
                   """, out);
  }
}
