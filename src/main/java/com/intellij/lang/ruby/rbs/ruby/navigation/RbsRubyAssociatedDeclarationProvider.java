/*
 * Maps an RBS signature symbol to the Ruby declarations it describes, so navigation can go from a
 * type signature to its implementing code. getAssociatedDeclarations dispatches on the concrete
 * RBS symbol kind to a per-call visitor. The visitor resolves the matching Ruby container by fully
 * qualified name, finds the member there, and wraps each declaration of the found Ruby symbol in a
 * navigatable MySymbol. Results build up in the visitor's insertion-ordered set, so duplicates
 * collapse and discovery order is kept. Interface methods are mapped through the include and
 * extend indexes to the Ruby containers that mix the interface in.
 */
package com.intellij.lang.ruby.rbs.ruby.navigation;

import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerSymbolUtil;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.psi.index.RbsExtendedContainerNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsIncludedContainerNameIndex;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.navigation.EmptyNavigatable;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsExtendCallMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleInclusionCallMixin;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetLocation;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyAssociatedDeclarationProvider;

/**
 * Holds no state of its own; each call builds a fresh visitor, so separate requests share nothing.
 */
final class RbsRubyAssociatedDeclarationProvider implements RubyAssociatedDeclarationProvider {

  @Override
  public @NotNull List<? extends Symbol> getAssociatedDeclarations(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Symbol signature) {
    // Any symbol that is not an RBS symbol yields an empty list. Below, the checks form an if-else
    // chain, so only the first matching branch runs; reordering them could change which branch
    // handles a symbol that is an instance of more than one of these types.
    if (signature instanceof RbsSymbol rbsSymbol) {
      MyVisitor visitor = new MyVisitor(project, searchScope);

      // Attributes are not resolved directly: each dynamic symbol they yield for this project and
      // scope is passed back through this same method, and the merged results go into the
      // visitor's set, which drops duplicates.
      if (rbsSymbol instanceof RbsAttributeSymbol symbol) {
        symbol.getDynamicSymbols(project, searchScope)
          .forEach(it -> visitor.mySymbols.addAll(getAssociatedDeclarations(project, searchScope, it)));
      }
      else if (rbsSymbol instanceof RbsClassSymbol symbol) {
        visitor.visitClassSymbol(symbol);
      }
      else if (rbsSymbol instanceof RbsClassVariableSymbol symbol) {
        visitor.visitClassVariableSymbol(symbol);
      }
      else if (rbsSymbol instanceof RbsConstantSymbol symbol) {
        visitor.visitConstantSymbol(symbol);
      }
      else if (rbsSymbol instanceof RbsGlobalVariableSymbol symbol) {
        visitor.visitGlobalVariableSymbol(symbol);
      }
      else if (rbsSymbol instanceof RbsInstanceVariableSymbol symbol) {
        visitor.visitInstanceVariableSymbol(symbol);
      }
      else if (rbsSymbol instanceof RbsMethodAliasSymbol symbol) {
        symbol.getDynamicSymbols(project, searchScope)
          .forEach(it -> visitor.mySymbols.addAll(getAssociatedDeclarations(project, searchScope, it)));
      }
      else if (rbsSymbol instanceof RbsMethodSymbol symbol) {
        visitor.visitMethodSymbol(symbol);
      }
      else if (rbsSymbol instanceof RbsModuleSymbol symbol) {
        visitor.visitModuleSymbol(symbol);
      }
      else if (rbsSymbol instanceof RbsModuleMethodSymbol symbol) {
        symbol.getDynamicSymbols(project, searchScope)
          .forEach(it -> visitor.mySymbols.addAll(getAssociatedDeclarations(project, searchScope, it)));
      }

      // Snapshots the set into an immutable list that keeps the insertion order.
      return List.copyOf(visitor.mySymbols);
    }
    else {
      return Collections.emptyList();
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file) {
    // Offered for every file, with no check on the project or file.
    return true;
  }

  /**
   * Collects the Ruby targets for one request, using the project and search scope it was built
   * with.
   */
  private static final class MyVisitor {
    private final Project myProject;
    private final SearchScope mySearchScope;
    /**
     * Insertion-ordered; MySymbol equality is by PSI element, so two routes that reach the same
     * declaration add it only once.
     */
    private final Set<Symbol> mySymbols;

    private MyVisitor(@NotNull Project project, @NotNull SearchScope searchScope) {
      mySymbols = new LinkedHashSet<>();

      myProject = project;
      mySearchScope = searchScope;
    }

    /**
     * Resolves the Ruby class by FQN, restricted to class types, and then adds each of its
     * declarations as its own target. The symbol's explicit icon is preferred, and the
     * declaration's own icon is used only when the explicit one is null.
     */
    private void visitClassSymbol(@NotNull RbsClassSymbol symbol) {
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol = findRubySymbol(symbol);
      if (rubySymbol != null) {
        String name = StringUtil.notNullize(rubySymbol.getName());
        Icon icon = rubySymbol.getExplicitIcon();

        rubySymbol
          .getAllDeclarations(null)
          .stream()
          .map(declaration -> new MySymbol(declaration, name, ObjectUtils.coalesce(icon, declaration.getIcon(0))))
          .forEach(mySymbols::add);
      }
    }

    /**
     * The container is resolved as a plain class or module, never its singleton. The variable is
     * then searched through the container's hierarchy, so a class variable declared in an ancestor
     * is still found.
     */
    private void visitClassVariableSymbol(@NotNull RbsClassVariableSymbol symbol) {
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubyContainer = findRubySymbol(symbol.getContainerSymbol());
      if (rubyContainer != null) {
        org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol =
          SymbolUtil.findSymbolInHierarchy(rubyContainer, symbol.getName(), Types.CLASS_FIELD_OR_ATTRS, null);
        if (rubySymbol != null) {
          String name = StringUtil.notNullize(rubySymbol.getName());
          Icon icon = rubySymbol.getExplicitIcon();

          rubySymbol
            .getAllDeclarations(null)
            .stream()
            .map(declaration -> new MySymbol(declaration, name, ObjectUtils.coalesce(icon, declaration.getIcon(0))))
            .forEach(mySymbols::add);
        }
      }
    }

    /**
     * Resolves straight to one PSI element by the joined FQN rather than through a structure
     * symbol, so at most one target is added; a null element name becomes an empty string.
     */
    private void visitConstantSymbol(@NotNull RbsConstantSymbol symbol) {
      RPsiElement constant = RubyFQNUtil.findConstantByFQN(myProject, FQN.of(symbol.getFqn().join()), null);
      if (constant != null) {
        mySymbols.add(new MySymbol(constant, StringUtil.notNullize(constant.getName()), constant.getIcon(0)));
      }
    }

    /**
     * Global variables have no container, so the lookup is by name within the search scope alone;
     * an empty Optional adds nothing.
     */
    private void visitGlobalVariableSymbol(@NotNull RbsGlobalVariableSymbol symbol) {
      RubyGlobalVariableSymbol.find(myProject, mySearchScope, symbol.getName()).ifPresent(mySymbols::add);
    }

    private void visitInstanceVariableSymbol(@NotNull RbsInstanceVariableSymbol symbol) {
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubyContainer =
        findRubySymbol(symbol.getContainerSymbol(), symbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION);
      if (rubyContainer != null) {
        org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol =
          SymbolUtil.findSymbolInHierarchy(rubyContainer, symbol.getName(), Types.INSTANCE_FIELD_OR_ATTRS, null);
        if (rubySymbol != null) {
          String name = StringUtil.notNullize(rubySymbol.getName());
          Icon icon = rubySymbol.getExplicitIcon();

          rubySymbol
            .getAllDeclarations(null)
            .stream()
            .map(declaration -> new MySymbol(declaration, name, ObjectUtils.coalesce(icon, declaration.getIcon(0))))
            .forEach(mySymbols::add);
        }
      }
    }

    /**
     * A method on an interface can map to several Ruby containers, namely those that include or
     * extend it. Otherwise there is one container, switched to its singleton class for
     * singleton-declared methods.
     */
    private void visitMethodSymbol(@NotNull RbsMethodSymbol symbol) {
      RbsContainerSymbol containerSymbol = symbol.getContainerSymbol();
      String name = symbol.getName();

      if (containerSymbol instanceof RbsInterfaceSymbol interfaceSymbol) {
        findRubySymbolsForInterface(interfaceSymbol).forEach(rubyContainer -> addContainerMethod(rubyContainer, name));
      }
      else {
        org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol =
          findRubySymbol(containerSymbol, symbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION);
        if (rubySymbol != null) {
          addContainerMethod(rubySymbol, name);
        }
      }
    }

    /**
     * Mirrors visitClassSymbol; the only difference is that getRubyTypeSet restricts the lookup to
     * module types.
     */
    private void visitModuleSymbol(@NotNull RbsModuleSymbol symbol) {
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol = findRubySymbol(symbol);
      if (rubySymbol != null) {
        String name = StringUtil.notNullize(rubySymbol.getName());
        Icon icon = rubySymbol.getExplicitIcon();

        rubySymbol
          .getAllDeclarations(null)
          .stream()
          .map(declaration -> new MySymbol(declaration, name, ObjectUtils.coalesce(icon, declaration.getIcon(0))))
          .forEach(mySymbols::add);
      }
    }

    /**
     * Convenience overload that never switches to the singleton class.
     */
    private @Nullable org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol findRubySymbol(@NotNull RbsContainerSymbol symbol) {
      return findRubySymbol(symbol, false);
    }

    /**
     * The singleton switch is applied only after a container is found, so a failed lookup still
     * returns null instead of failing.
     */
    private @Nullable org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol findRubySymbol(@NotNull RbsContainerSymbol symbol,
                                                                                                        boolean isSingleton) {
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubyContainer =
        SymbolUtil.findConstantByFQN(myProject, getRubyTypeSet(symbol), FQN.of(symbol.getFqn().join()), null);
      return (isSingleton && rubyContainer != null) ? rubyContainer.getSingletonClassSymbol() : rubyContainer;
    }

    /**
     * The filter requires both the RBS name and a method-like type, so a field with the same name
     * is not matched. The targets are labelled with the RBS name rather than the Ruby symbol's
     * name.
     */
    private void addContainerMethod(@NotNull org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubyContainer,
                                    @NotNull String name) {
      Predicate<org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol> filter =
        org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol.Filter.byName(name)
          .and(org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol.Filter.byTypes(Types.METHODS_LIKE));

      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol =
        org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol.getSymbolByFilter(rubyContainer, filter, null);
      if (rubySymbol != null) {
        Icon icon = rubySymbol.getExplicitIcon();

        rubySymbol
          .getAllDeclarations(null)
          .stream()
          .map(declaration -> new MySymbol(declaration, name, ObjectUtils.coalesce(icon, declaration.getIcon(0))))
          .forEach(mySymbols::add);
      }
    }

    /**
     * Each top-level call starts with a new visited set, so the cycle guard covers only one
     * interface lookup.
     */
    private @NotNull Set<org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol> findRubySymbolsForInterface(@NotNull RbsInterfaceSymbol interfaceSymbol) {
      Set<org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol> rubySymbols = new LinkedHashSet<>();

      collectRubySymbolsForInterface(interfaceSymbol, rubySymbols, new HashSet<>());

      return rubySymbols;
    }

    private void collectRubySymbolsForInterface(@NotNull RbsInterfaceSymbol interfaceSymbol,
                                                @NotNull Set<org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol> rubySymbols,
                                                @NotNull Set<RbsInterfaceSymbol> visitedInterfaces) {
      // Stops include cycles: if _A includes _B and _B includes _A, the second visit of either one
      // returns here at once.
      if (!visitedInterfaces.add(interfaceSymbol)) {
        return;
      }

      // The full name is the key into both name indexes, whose entries are the include and extend
      // calls that name this interface.
      String name = interfaceSymbol.getFullName();

      Processor<RbsModuleInclusionCallMixin<?>> processor = inclusionCall -> {
        // Lets a long index scan stop when the user cancels the action.
        ProgressManager.checkCanceled();

        String includedModuleName = inclusionCall.getIncludedModuleName();
        // The RBS declaration that encloses the inclusion call; it is null when the call sits
        // outside any container, and such calls are skipped.
        RbsContainerSymbol containerSymbol = ObjectUtils.doIfNotNull(
          inclusionCall.getContainerDeclaration(),
          declaration -> ExtensionsKt.getSymbol(declaration,
                                                                     RbsContainerSymbol.class)
        );

        if (includedModuleName != null && containerSymbol != null) {
          SearchScope resolveScope = inclusionCall.getResolveScope();

          // Matching an index entry by name alone is not enough, because a relative name can point
          // to a different interface. The name is therefore resolved in the nesting of the calling
          // container, and aliases are followed, so including an alias of this interface still
          // counts.
          List<Symbol> inclusionCallResolveTargets =
            RbsResolveUtil.resolveQualifiedNameInNesting(
              myProject, resolveScope, inclusionCall.getContainerFqn(), includedModuleName, inclusionCall)
              .stream()
              .mapMulti(RbsContainerSymbolUtil.followAliases(myProject, resolveScope))
              .toList();
          // Returning true skips this call but keeps the scan going.
          if (!inclusionCallResolveTargets.contains(interfaceSymbol)) {
            return true;
          }

          // If an interface includes this one, the search moves to that interface. For example,
          // when class Foo includes _A and _A includes _B, visiting _B finds _A's inclusion,
          // recurses, and then reaches Foo.
          if (containerSymbol instanceof RbsInterfaceSymbol containerInterfaceSymbol) {
            collectRubySymbolsForInterface(containerInterfaceSymbol, rubySymbols, visitedInterfaces);
          }
          else {
            org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol = findRubySymbol(containerSymbol);

            // extend adds the interface's methods to the object itself, so the method is looked
            // for in the container's singleton class, not among its instance methods.
            if (inclusionCall instanceof RbsExtendCallMixin && rubySymbol != null) {
              rubySymbol = rubySymbol.getSingletonClassSymbol();
            }

            if (rubySymbol != null) {
              rubySymbols.add(rubySymbol);
            }
          }
        }

        // Always continues, so every indexed inclusion call is examined.
        return true;
      };

      // Both scans share one processor and one visited set, so include and extend results merge
      // without revisiting interfaces.
      RbsIncludedContainerNameIndex.getInstance().processElements(myProject, mySearchScope, name, processor);
      RbsExtendedContainerNameIndex.getInstance().processElements(myProject, mySearchScope, name, processor);
    }

    /**
     * Narrows the constant lookup by kind: classes and modules get their own type sets, and any
     * other container kind gets an empty set.
     */
    private static @NotNull TypeSet getRubyTypeSet(@NotNull RbsContainerSymbol symbol) {
      if (symbol instanceof RbsClassSymbol) {
        return SymbolUtil.getClassTypes();
      }
      else if (symbol instanceof RbsModuleSymbol) {
        return SymbolUtil.getModuleTypes();
      }
      else {
        return TypeSet.EMPTY;
      }
    }
  }

  /**
   * Wraps a Ruby PSI declaration so it can serve as both the returned symbol and its own
   * navigation target. Its location and presentation are computed once, when it is built.
   */
  private static final class MySymbol implements NavigatableSymbol, NavigationTarget {
    private final PsiElement myElement;
    private final TargetLocation myLocation;
    private final TargetPresentation myPresentation;

    /**
     * Null for a freshly built symbol; set only on symbols rebuilt from a pointer, so that they
     * hand back that same pointer.
     */
    private final @Nullable Pointer<MySymbol> myPointer;

    private MySymbol(@NotNull PsiElement element, @NotNull String name, @Nullable Icon icon) {
      // The location and presentation are derived from the element right away, not when they are
      // first asked for.
      this(element, TargetLocation.fromElement(element), TargetPresentationUtil.createTargetPresentation(name, icon, element), null);
    }

    private MySymbol(@NotNull PsiElement element,
                     @NotNull TargetLocation location,
                     @NotNull TargetPresentation presentation,
                     @Nullable Pointer<MySymbol> pointer) {
      myElement = element;
      myLocation = location;
      myPresentation = presentation;

      myPointer = pointer;
    }

    @Override
    public @NotNull Pointer<MySymbol> createPointer() {
      // A symbol restored through a pointer reuses it rather than wrapping its element again.
      if (myPointer != null) {
        return myPointer;
      }

      // Copied into locals so that the lambda does not capture this, which keeps the pointer from
      // holding a strong reference to this symbol and its PSI element.
      TargetLocation location = myLocation;
      TargetPresentation presentation = myPresentation;

      // The smart pointer follows the element across PSI changes. On dereference, the symbol is
      // rebuilt with the saved location and presentation, and the pointer passes itself in so the
      // rebuilt symbol returns it.
      return Pointer.uroborosPointer(SmartPointerManager.createPointer(myElement), (element, smartPointer) -> {
        return new MySymbol(element, location, presentation, smartPointer);
      });
    }

    /**
     * Only the element is compared: two symbols built for the same declaration with different
     * names or icons are equal, which is what lets the visitor's set drop duplicates.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
      if (this == obj) {
        return true;
      }
      else if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      MySymbol that = (MySymbol)obj;
      return myElement.equals(that.myElement);
    }

    @Override
    public @NotNull Navigatable getNavigatable() {
      // The descriptor may be null, for example when the element cannot be navigated to; the empty
      // navigatable then turns navigation into a no-op instead of a failure.
      return ObjectUtils.coalesce(PsiNavigationSupport.getInstance().getDescriptor(myElement), EmptyNavigatable.INSTANCE);
    }

    @Override
    public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
      // Already a concrete location, so it is its own single target.
      return List.of(this);
    }

    @Override
    public int hashCode() {
      return myElement.hashCode();
    }

    @Override
    public @NotNull TargetLocation location() {
      return myLocation;
    }

    @Override
    public @NotNull TargetPresentation computePresentation() {
      return myPresentation;
    }
  }
}
