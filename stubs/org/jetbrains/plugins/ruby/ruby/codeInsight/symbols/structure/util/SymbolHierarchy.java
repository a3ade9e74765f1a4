// Stand-in for the Ruby plugin's SymbolHierarchy: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyClassSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class SymbolHierarchy {
  private static final TypeSet CONTAINERS = TypeSet.of(Type.CLASS, Type.MODULE);

  private SymbolHierarchy() {
  }

  /**
   * The ancestors of a class or module, the most general first and the symbol itself last: the superclass chain
   * (from the Ruby sources, ending in {@code Object}, {@code Kernel}, {@code BasicObject}) with the modules each
   * {@code include}s or {@code prepend}s.
   */
  public static @NotNull List<ResolveAncestor> getAncestorsCaching(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    Project project = symbol.getProject();
    boolean singleton = symbol instanceof SingletonClassSymbol;
    Symbol origin = symbol instanceof SingletonClassSymbol s ? s.getOriginSymbol() : symbol;
    List<Symbol> chain = new ArrayList<>();
    Set<FQN> visited = new LinkedHashSet<>();
    for (Symbol current = origin; current != null && visited.add(current.getFQNWithNesting()); current = superclass(project, current)) {
      chain.add(current);
    }
    if (origin.getType() == Type.CLASS) {
      for (FQN root : List.of(CoreFqns.OBJECT, FQN.of("Kernel"), CoreFqns.BASIC_OBJECT)) {
        if (visited.add(root)) {
          chain.add(new ClassModuleSymbol(project, root, root.getShortName().equals("Kernel") ? Type.MODULE : Type.CLASS, null, null));
        }
      }
    }
    List<ResolveAncestor> result = new ArrayList<>();
    for (int i = chain.size() - 1; i >= 0; i--) {
      Symbol current = chain.get(i);
      List<Symbol> included = mixins(project, current, "include");
      List<Symbol> prepended = mixins(project, current, "prepend");
      for (Symbol module : included) result.add(new ResolveAncestor(module));
      result.add(new ResolveAncestor(singleton ? current.getSingletonClassSymbol() : current));
      for (Symbol module : prepended) result.add(new ResolveAncestor(module));
    }
    return result;
  }

  /** From the Ruby sources, else from the class data providers (e.g. signatures). */
  private static @Nullable Symbol superclass(@NotNull Project project, @NotNull Symbol symbol) {
    if (symbol.getType() != Type.CLASS) return null;
    for (PsiElement declaration : symbol.getAllDeclarations(null)) {
      if (declaration instanceof RClass c && c.getSuperClass() != null) {
        return resolve(project, c.getSuperClass(), c);
      }
    }
    for (RubyClassSymbolDataProvider provider : RubyClassSymbolDataProvider.EP_NAME.getExtensionList()) {
      for (RubyClassSymbol superclass : provider.getSuperclassSymbols(project, GlobalSearchScope.allScope(project),
                                                                      new RubyClassSymbol(symbol.getFQNWithNesting()))) {
        return new ClassModuleSymbol(project, superclass.getFqn(), Type.CLASS, null, null);
      }
    }
    return null;
  }

  /** The modules the container data providers (e.g. signatures) and the bodies pass to {@code include} or {@code prepend}. */
  private static @NotNull List<Symbol> mixins(@NotNull Project project, @NotNull Symbol symbol, @NotNull String command) {
    List<Symbol> result = new ArrayList<>();
    RubyContainerSymbol owner = symbol.getType() == Type.CLASS ? new RubyClassSymbol(symbol.getFQNWithNesting())
                                                                   : new RubyModuleSymbol(symbol.getFQNWithNesting());
    for (RubyContainerSymbolDataProvider provider : RubyContainerSymbolDataProvider.EP_NAME.getExtensionList()) {
      for (RubyContainerSymbolAncestor ancestor : provider.ancestors(project, GlobalSearchScope.allScope(project), owner)) {
        if ((ancestor.group() == RubyContainerSymbolAncestor.ProcessingGroup.INCLUDE) == command.equals("include")) {
          result.add(new ClassModuleSymbol(project, ancestor.symbol().getFqn(), Type.MODULE, null, null));
        }
      }
    }
    for (PsiElement declaration : symbol.getAllDeclarations(null)) {
      if (!(declaration instanceof RContainer container)) continue;
      for (RPsiElement statement : container.getCompoundStatement().getStatements()) {
        if (!(statement instanceof RCall call) || !command.equals(call.getCommand()) || call.getReceiver() != null) continue;
        for (RPsiElement argument : call.getArguments()) {
          Symbol module = resolve(project, argument, container);
          if (module != null) result.add(module);
        }
      }
    }
    return result;
  }

  /** The class or module a constant path names, looked up from the innermost nesting outwards. */
  private static @Nullable Symbol resolve(@NotNull Project project, @NotNull PsiElement path, @NotNull RContainer context) {
    String text = path.getText().replaceAll("\\s", "");
    if (text.startsWith("::")) return SymbolUtil.findConstantByFQN(project, CONTAINERS, FQN.of(text), path);
    for (FQN nesting = context.getFQNWithNesting(); ; nesting = nesting.getParent()) {
      Symbol symbol = SymbolUtil.findConstantByFQN(project, CONTAINERS, FQN.Builder.concat(nesting, text), path);
      if (symbol != null || nesting == FQN.INVALID) return symbol;
    }
  }
}
