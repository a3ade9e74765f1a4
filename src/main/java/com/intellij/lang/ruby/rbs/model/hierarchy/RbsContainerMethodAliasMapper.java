/*
 * Turns method alias symbols among a container's children into method symbols that take the
 * visibility of the aliased method. The public mapChildren runs passes of MyVisitor over the list
 * until a pass returns a list equal to its input. Each pass sees the previous pass's output, so an
 * alias whose target is another alias waits until that alias has become a method symbol. A last
 * pass with an empty lookup list turns any aliases still left, such as ones in a cycle, into
 * public methods.
 */
package com.intellij.lang.ruby.rbs.model.hierarchy;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/*
 * Заменяет псевдонимы методов символами методов.
 */
final class RbsContainerMethodAliasMapper implements RbsContainerHierarchyMapper {

  @Override
  public @NotNull List<? extends Symbol> mapChildren(@NotNull Project project,
                                                     @NotNull SearchScope searchScope,
                                                     @NotNull RbsContainerSymbol container,
                                                     @NotNull List<? extends Symbol> children) {
    List<? extends Symbol> preprocessedChildren = children;
    while (true) {
      // Example: children foo, alias bar for baz, alias baz for foo; pass one keeps bar and turns
      // baz into a method, pass two resolves bar, and pass three changes nothing and ends the
      // loop.
      var result = preprocessedChildren;
      var visitor = new MyVisitor(project, searchScope, container, result);
      preprocessedChildren = mapChildren(result, visitor);
      // Relies on list equality: a pass that resolves no alias copies every element in order, so
      // the loop ends, and aliases that can never resolve are kept each time without preventing
      // this.
      if (result.equals(preprocessedChildren)) {
        break;
      }
    }
    //разрешаем повисшие псевдонимы
    return mapChildren(preprocessedChildren,
                       new MyVisitor(project, searchScope, container, Collections.emptyList()));
  }

  /**
   * Collects into the visitor's own list, so each visitor must be used for one pass only.
   */
  private static @NotNull List<? extends Symbol> mapChildren(@NotNull List<? extends Symbol> children, @NotNull MyVisitor visitor) {
    children.forEach(it -> {
      if (it instanceof RbsMethodAliasSymbol x) {
        visitor.visitMethodAliasSymbol(x);
      }
      else {
        visitor.visitSymbol(it);
      }
    });
    return visitor.mySymbols;
  }

  private static final class MyVisitor {
    private final Project myProject;
    private final SearchScope mySearchScope;
    private final RbsContainerSymbol myContainer;
    private final List<Symbol> myPreprocessedChildren;
    private final List<Symbol> mySymbols = new ArrayList<>();

    private MyVisitor(@NotNull Project project,
                      @NotNull SearchScope scope,
                      @NotNull RbsContainerSymbol container,
                      @NotNull List<? extends Symbol> preprocessedChildren) {
      myProject = project;
      mySearchScope = scope;
      myContainer = container;
      myPreprocessedChildren = List.copyOf(preprocessedChildren);
    }

    private void visitMethodAliasSymbol(@NotNull RbsMethodAliasSymbol symbol) {
      // Singleton aliases search ancestors from the singleton side, while the resulting method
      // still belongs to myContainer.
      RbsContainerSymbol container =
        symbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION ?
        new RbsSingletonSymbol(myContainer) :
        myContainer;
      String name = symbol.getTargetName();
      RbsMethodSymbol target = null;
      //псевдоним, ссылающийся на ещё не разрешённый псевдоним, остаётся до следующего прохода
      if (!myPreprocessedChildren.isEmpty() && name != null) {
        for (var child : myPreprocessedChildren) {
          if (child instanceof RbsMethodAliasSymbol x) {
            // The first child with the target name decides: a matching alias defers this one, and
            // a matching method becomes the target.
            if (x.getName().equals(name)) {
              mySymbols.add(symbol);
              return;
            }
          }
          else {
            if (child instanceof RbsMethodSymbol x) {
              if (x.getName().equals(name)) {
                target = x;
                break;
              }
            }
          }
        }
        if (target == null) {
          //ищем цель среди предков, не замкнутых на контейнер
          target = container.superAncestors(myProject, mySearchScope)
            .distinct()
            .filter(it -> it
              .allAncestors(myProject, mySearchScope)
              .distinct()
              .noneMatch(container::equals))
            .flatMap(it -> it.children(myProject, mySearchScope))
            .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
            .filter(it -> it.getName().equals(name))
            .findFirst()
            .orElse(null);
        }
      }
      // With no target found, including the final pass where the lookup list is empty, the alias
      // becomes public.
      var visibility = target != null ? target.getVisibility() : RbsVisibility.PUBLIC_VISIBILITY;
      mySymbols.add(new RbsMethodSymbol(visibility, symbol.getDeclarationType(), myContainer, symbol.getName(), symbol));
    }

    private void visitSymbol(@NotNull Symbol symbol) {
      mySymbols.add(symbol);
    }
  }
}
