// Stand-in helper (not in the Ruby plugin's API): completes the names of classes, modules and constants in Ruby code.
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyPsiImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RubyConstantReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletionScopeModifier;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;

/**
 * At a constant after {@code Foo::}: the classes, modules and constants the Ruby sources declare in {@code Foo} and those
 * the container symbol data providers give; at a bare constant: those of each enclosing class or module, innermost
 * first, then the top-level ones of the Ruby sources and of the top-level symbol providers. Searched in all places but
 * the scopes the {@link RubyCompletionScopeModifier}s exclude.
 */
public final class RubyConstantCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    if (!(parameters.getPosition().getParent() instanceof RConstant constant)) return;
    Project project = constant.getProject();
    GlobalSearchScope scope = completionScope(project);
    Map<String, String> items = new LinkedHashMap<>();
    if (constant.getParent() instanceof RColonReference colon && colon.getReceiver() != constant) {
      List<RConstant> qualifier = colon.getConstantList();
      if (qualifier.size() < 2) return;
      boolean resolved = false;
      for (var symbol : new RubyConstantReference(qualifier.get(qualifier.size() - 2)).resolveReference()) {
        if (!(symbol instanceof RubyContainerSymbol container)) continue;
        addConstants(project, scope, container, items);
        resolved = true;
      }
      if (!resolved) return;
    }
    else {
      List<String> nesting = RubyPsiImpl.nesting(constant).asList();
      for (int k = nesting.size(); k > 0; k--) {
        FQN fqn = FQN.of(nesting.subList(0, k));
        RubyContainerSymbol container = RubyModuleSymbol.find(project, scope, fqn).<RubyContainerSymbol>map(it -> it)
          .or(() -> RubyClassSymbol.find(project, scope, fqn)).orElse(null);
        if (container != null) addConstants(project, scope, container, items);
      }
      for (RubyTopLevelSymbolProvider<?> provider : RubyTopLevelSymbolProvider.EP_NAME.getExtensionList()) {
        for (Object symbol : provider.stream(project, scope).toList()) {
          if (symbol instanceof RubyQualifiedNameSymbol named && named.getFqn().asList().size() == 1) items.putIfAbsent(named.getName(), kind(named));
        }
      }
      addDeclarations(project, scope, FQN.INVALID, items);
    }
    items.forEach((name, kind) -> result.addElement(LookupElementBuilder.create(name).withTypeText(kind)));
  }

  private static @NotNull GlobalSearchScope completionScope(@NotNull Project project) {
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    for (RubyCompletionScopeModifier modifier : RubyCompletionScopeModifier.EP_NAME.getExtensionList()) {
      if (modifier.getExcludedCompletionScope(project) instanceof GlobalSearchScope excluded) {
        scope = scope.intersectWith(GlobalSearchScope.notScope(excluded));
      }
    }
    return scope;
  }

  /** The constants of the container that the container symbol data providers give and the Ruby sources declare in it. */
  private static void addConstants(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull RubyContainerSymbol container,
                                   @NotNull Map<String, String> items) {
    for (RubyContainerSymbolDataProvider provider : RubyContainerSymbolDataProvider.EP_NAME.getExtensionList()) {
      for (RubyQualifiedNameSymbol child : provider.constants(project, scope, container)) items.putIfAbsent(child.getName(), kind(child));
    }
    addDeclarations(project, scope, ((RubyQualifiedNameSymbol)container).getFqn(), items);
  }

  private static void addDeclarations(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull FQN parent,
                                      @NotNull Map<String, String> items) {
    for (Map.Entry<FQN, List<PsiElement>> entry : SymbolUtil.declarations(project).entrySet()) {
      PsiElement declaration = entry.getValue().get(0);
      if (entry.getKey().getParent().equals(parent) && scope.contains(declaration.getContainingFile().getVirtualFile())) {
        items.putIfAbsent(entry.getKey().getShortName(), declaration instanceof RClass ? "class" : declaration instanceof RModule ? "module" : "constant");
      }
    }
  }

  private static @NotNull String kind(@NotNull RubyQualifiedNameSymbol symbol) {
    return symbol instanceof RubyClassSymbol ? "class" : symbol instanceof RubyModuleSymbol ? "module" : "constant";
  }
}
