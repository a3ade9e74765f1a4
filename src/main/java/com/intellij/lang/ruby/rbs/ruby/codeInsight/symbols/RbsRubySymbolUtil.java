/*
 * Maps an RBS container symbol to the Ruby symbol the Ruby code-insight model works with.
 * Interfaces get an RBS-backed wrapper, singletons resolve through the symbol they belong to, and
 * classes and modules become plain class/module symbols built from their joined qualified name.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;

final class RbsRubySymbolUtil {
  
  private RbsRubySymbolUtil() {
  }
  
  /**
   * Returns null for any container kind not handled below, and for a singleton whose original
   * symbol maps to null.
   */
  static @Nullable Symbol findContainerSymbolForRbsSymbol(@NotNull Project project, @NotNull RbsContainerSymbol symbol) {
    if (symbol instanceof RbsInterfaceSymbol interfaceSymbol) {
      return new RbsRubyInterfaceSymbol(project, interfaceSymbol);
    }
    // A singleton is mapped by first mapping its original symbol, so the result is that symbol's
    // singleton class. The recursion ends because the original is then handled as an interface,
    // class or module.
    if (symbol instanceof RbsSingletonSymbol singletonSymbol) {
      Symbol originalSymbol = findContainerSymbolForRbsSymbol(project, singletonSymbol.getOriginalSymbol());
      return ObjectUtils.doIfNotNull(originalSymbol, Symbol::getSingletonClassSymbol);
    }
    
    // The qualified name is rebuilt from the RBS name's joined form; it is used only by the class
    // and module branches.
    FQN fqn = FQN.of(symbol.getFqn().join());
    if (symbol instanceof RbsClassSymbol) {
      return new ClassModuleSymbol(project, fqn, Type.CLASS, null, null);
    }
    if (symbol instanceof RbsModuleSymbol) {
      return new ClassModuleSymbol(project, fqn, Type.MODULE, null, null);
    }
    return null;
  }
}
