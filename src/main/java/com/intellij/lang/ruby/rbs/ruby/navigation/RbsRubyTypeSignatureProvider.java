/*
 * Maps a Ruby declaration to the RBS signature symbols that describe it. Global variables are
 * matched by name directly. Any other declaration is unwrapped to its PSI element and visited by
 * MyVisitor. Classes, modules and constants are looked up by qualified name. Variables, aliases
 * and methods are searched for among the members of the enclosing RBS container. Results gather in
 * an insertion-ordered set, and the visitor searches the caller's scope intersected with the RBS
 * collection scope.
 */
package com.intellij.lang.ruby.rbs.ruby.navigation;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubyContainerSymbol;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolService;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyTypeSignatureProvider;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RbsRubyTypeSignatureProvider implements RubyTypeSignatureProvider, DumbAware {
  @Override
  public @NotNull List<? extends Symbol> getTypeSignatures(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull Symbol declaration
  ) {
    // The visitor is created before the branch, but only the non-global path uses it.
    MyVisitor visitor = new MyVisitor(project, searchScope.intersectWith(RbsSearchScope.collectionScope(project)));

    if (declaration instanceof RubyGlobalVariableSymbol symbol) {
      // This path searches the caller's scope as passed, without the collection-scope intersection
      // the visitor applies.
      return RbsGlobalVariableSymbol.find(project, searchScope, symbol.getName()).stream()
        .toList();
    }
    else {
      // Element kinds with no visit override below add nothing, so the result is an empty list.
      PsiElement rubyElement = PsiSymbolService.getInstance().extractElementFromSymbol(declaration);
      if (rubyElement != null) {
        rubyElement.accept(visitor);
      }
    }

    // Collecting into the LinkedHashSet collapses duplicate symbols and keeps discovery order. The
    // copy keeps callers from seeing later changes.
    return List.copyOf(visitor.mySymbols);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file) {
    // The check looks at the whole project for any RBS file; the file argument does not affect the
    // answer.
    return FileTypeIndex.containsFileOfType(RbsFileType.INSTANCE, GlobalSearchScope.allScope(project));
  }

  private static final class MyVisitor extends RubyElementVisitor {
    private final @NotNull Project myProject;
    private final @NotNull SearchScope mySearchScope;
    /**
     * Insertion-ordered set filled by the visit methods and read back once the visit is done.
     */
    private final @NotNull Set<@NotNull Symbol> mySymbols = new LinkedHashSet<>();

    private MyVisitor(@NotNull Project project, @NotNull SearchScope searchScope) {
      myProject = project;
      mySearchScope = searchScope;
    }

    @Override
    public void visitRAliasStatement(@NotNull RAliasStatement statement) {
      // An alias matches the first RBS method among the container's direct children whose name
      // equals the alias's new name. Ancestors are not searched.
      var containerSymbol = findContainerSymbol(statement);
      if (containerSymbol == null) {
        return;
      }

      containerSymbol.children(myProject, mySearchScope)
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(it -> it.getName().equals(statement.getNewName()))
        .findFirst()
        .ifPresent(mySymbols::add);
    }

    @Override
    public void visitRClass(@NotNull RClass clazz) {
      // Classes, modules and constants do not need a container lookup; they are found directly by
      // their qualified name built with nesting.
      RbsClassSymbol.find(myProject, mySearchScope, Fqn.of(clazz.getFQNWithNesting()))
        .ifPresent(mySymbols::add);
    }

    @Override
    public void visitRClassVariable(@NotNull RClassVariable classVariable) {
      var containerSymbol = findContainerSymbol(classVariable);
      if (containerSymbol == null) {
        return;
      }

      // Class variables, like instance variables below, are matched only among the container's own
      // children, never among its ancestors.
      containerSymbol.children(myProject, mySearchScope)
        .mapMulti(StreamUtil.select(RbsClassVariableSymbol.class))
        .filter(it -> it.getName().equals(classVariable.getName()))
        .findFirst()
        .ifPresent(mySymbols::add);
    }

    @Override
    public void visitRConstant(@NotNull RConstant constant) {
      RbsConstantSymbol.find(myProject, mySearchScope, Fqn.of(constant.getFQNWithNesting()))
        .ifPresent(mySymbols::add);
    }

    @Override
    public void visitRInstanceVariable(@NotNull RInstanceVariable instanceVariable) {
      var containerSymbol = findContainerSymbol(instanceVariable);
      if (containerSymbol == null) {
        return;
      }

      containerSymbol.children(myProject, mySearchScope)
        .mapMulti(StreamUtil.select(RbsInstanceVariableSymbol.class))
        .filter(it -> it.getName().equals(instanceVariable.getName()))
        .findFirst()
        .ifPresent(mySymbols::add);
    }

    @Override
    public void visitRMethod(@NotNull RMethod method) {
      var containerSymbol = findContainerSymbol(method);
      if (containerSymbol == null) {
        return;
      }

      // Take ancestors [M, C, I, Object] with container C. dropWhile leaves [C, I, Object], and
      // the filter keeps [C, I], so C's own methods are searched before interface I's. If C is not
      // in the list, dropWhile removes everything and nothing is added. distinct stops a repeated
      // ancestor from being searched twice.
      containerSymbol
        .allAncestors(myProject, mySearchScope)
        .dropWhile(it -> !it.equals(containerSymbol))
        .distinct()
        .filter(it -> it.equals(containerSymbol) || it instanceof RbsInterfaceSymbol)
        .flatMap(rbsContainerSymbol -> rbsContainerSymbol.children(myProject, mySearchScope))
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(it -> it.getName().equals(method.getName()))
        .findFirst()
        .ifPresent(mySymbols::add);
    }

    @Override
    public void visitRModule(@NotNull RModule module) {
      RbsModuleSymbol.find(myProject, mySearchScope, Fqn.of(module.getFQNWithNesting()))
        .ifPresent(mySymbols::add);
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod singletonMethod) {
      var containerSymbol = findContainerSymbol(singletonMethod);
      if (containerSymbol == null) {
        return;
      }

      // Singleton methods go through the same search, matched by name alone. The filter does not
      // tell instance methods apart from singleton methods.
      containerSymbol
        .allAncestors(myProject, mySearchScope)
        .dropWhile(it -> !it.equals(containerSymbol))
        .distinct()
        .filter(it -> it.equals(containerSymbol) || it instanceof RbsInterfaceSymbol)
        .flatMap(rbsContainerSymbol -> rbsContainerSymbol.children(myProject, mySearchScope))
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(it -> it.getName().equals(singletonMethod.getName()))
        .findFirst()
        .ifPresent(mySymbols::add);
    }

    /**
     * Returns null when the lookup finds nothing or finds an RbsRubyContainerSymbol, so each
     * caller returns without adding a symbol.
     */
    private @Nullable RbsContainerSymbol findContainerSymbol(@NotNull PsiElement element) {
      var containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyElement(myProject, mySearchScope, element);
      if (containerSymbol instanceof RbsRubyContainerSymbol) {
        return null;
      }
      return containerSymbol;
    }
  }
}
