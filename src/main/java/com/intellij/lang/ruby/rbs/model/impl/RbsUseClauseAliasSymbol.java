/*
 * Represents an alias introduced by a `use` clause, tying the clause's PSI element to a normalized
 * target name and the alias name it defines. Its qualified name is the alias alone, while
 * navigation asks the declaration searcher for every declaration of this symbol. Pointers rebuild
 * an equal symbol from a smart pointer to the element, and equality and hashing use the same three
 * fields.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.Collection;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;

/**
 * Symbol for `use foo as Bar`-like syntax elements.
 */
public final class RbsUseClauseAliasSymbol implements RbsQualifiedNameSymbol, NavigatableSymbol {

  private final @NotNull RbsUseCls myElement;
  private final @NotNull Fqn myTargetFqn;
  private final @NotNull @NlsSafe String myName;

  /**
   * Null for symbols built through the public constructor; set only on symbols rebuilt by a
   * pointer, so they hand back that same pointer instead of creating another.
   */
  private final @Nullable Pointer<RbsUseClauseAliasSymbol> myPointer;

  public RbsUseClauseAliasSymbol(@NotNull RbsUseCls element, @NotNull Fqn targetFqn, @NotNull @NlsSafe String name) {
    this(element, targetFqn, name, null);
  }

  private RbsUseClauseAliasSymbol(@NotNull RbsUseCls element, @NotNull Fqn targetFqn, @NotNull @NlsSafe String name, @Nullable Pointer<RbsUseClauseAliasSymbol> pointer) {
    myElement = element;
    // Normalized once here, so equals, hashCode and getTargetFqn all see the normalized form
    // rather than the one passed in.
    myTargetFqn = targetFqn.normalize();
    myName = name;
    myPointer = pointer;
  }

  @Override
  public @NotNull Pointer<RbsUseClauseAliasSymbol> createPointer() {
    if (myPointer != null) {
      return myPointer;
    }

    // Copied to locals so the lambda captures just these two values and not this symbol, keeping
    // the pointer from holding the symbol or its PSI element directly.
    var targetFqn = myTargetFqn;
    var name = myName;
    // On dereference the smart pointer yields the current element, and the factory gets the
    // pointer itself, so the rebuilt symbol stores it in myPointer.
    return Pointer.uroborosPointer(
      SmartPointerManager.createPointer(myElement),
      (element, pointer) -> new RbsUseClauseAliasSymbol(element, targetFqn, name, pointer)
    );
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    RbsUseClauseAliasSymbol symbol = (RbsUseClauseAliasSymbol)obj;
    return
      myElement.equals(symbol.myElement)
      && myTargetFqn.equals(symbol.myTargetFqn)
      && myName.equals(symbol.myName);
  }

  public @NotNull RbsUseCls getElement() {
    return myElement;
  }

  /**
   * Result doesn't take into account any `@namespace` annotations, that relates to nested declarations.
   *
   * @return resulting name of the definition.
   */
  @Override
  public @NotNull Fqn getFqn() {
    // Only the alias name, as a single-part name; the target it refers to is exposed separately
    // through getTargetFqn.
    return Fqn.of(myName);
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // Searches project and library files via allScope, and sorts the targets so callers get them
    // in a stable order.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, GlobalSearchScope.allScope(project), this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // Strips a single leading underscore for display only: "_Bar" shows as "Bar", "__Bar" as
    // "_Bar"; equality still uses the raw name.
    String normalizedName = StringUtil.trimStart(myName, "_");
    Supplier<@Nls String> shortDescription = RbsBundle.messagePointer("rbs.model.use.clause.alias.shortDescription", normalizedName);
    return new SymbolPresentation(RbsIcons.RBS_USE_CLAUSE_ALIAS_ICON, normalizedName, shortDescription);
  }

  public @NotNull Fqn getTargetFqn() {
    return myTargetFqn;
  }

  @Override
  public int hashCode() {
    // Mixes the same three fields equals compares, so equal symbols get equal hash codes.
    int result = myElement.hashCode();
    result = 31 * result + myTargetFqn.hashCode();
    result = 31 * result + myName.hashCode();
    return result;
  }

  @Override
  public @NotNull String toString() {
    return "RbsUseClauseAliasSymbol{myElement=%s, myTargetFqn=%s, myName='%s'}".formatted(myElement, myTargetFqn, myName);
  }
}
