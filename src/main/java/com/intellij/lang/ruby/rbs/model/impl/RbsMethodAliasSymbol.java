/*
 * Models an RBS method alias as a value object made of its declaration type, owning container,
 * alias name and an optional name of the aliased method. `getDynamicSymbols` turns the alias into
 * exactly one `RbsMethodSymbol`, copying visibility from the target method when it can be
 * resolved. Navigation collects the alias's PSI declarations across the whole project.
 * Presentation text comes from bundle messages. Equality, hashing and `toString` all use the same
 * four fields.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

public final class RbsMethodAliasSymbol
    implements RbsSyntacticSugarSymbol, NavigatableSymbol, PresentableSymbol {

  private final RbsDeclarationType myDeclarationType;
  private final RbsContainerSymbol myContainer;
  private final @NlsSafe String myName;
  /**
   * May be null; then no target lookup happens and the derived method symbol is public.
   */
  private final @Nullable String myTargetName;

  public RbsMethodAliasSymbol(
      @NotNull RbsDeclarationType declarationType,
      @NotNull RbsContainerSymbol container,
      @NlsSafe @NotNull String name,
      @Nullable String targetName) {
    myDeclarationType = declarationType;
    myContainer = container;
    myName = name;
    myTargetName = targetName;
  }

  @Override
  public @NotNull Pointer<RbsMethodAliasSymbol> createPointer() {
    // The pointer hands back this same object instead of re-resolving it later.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RbsMethodAliasSymbol that = (RbsMethodAliasSymbol) o;
    // All four fields take part, and the nullable target name goes through `Objects.equals`; keep
    // this in step with `hashCode`.
    return myDeclarationType.equals(that.myDeclarationType) &&
        myContainer.equals(that.myContainer) &&
        myName.equals(that.myName) &&
        Objects.equals(myTargetName, that.myTargetName);
  }

  public @NotNull Fqn getContainerFqn() {
    return myContainer.getFqn();
  }

  public @NotNull RbsContainerSymbol getContainerSymbol() {
    return myContainer;
  }

  public @NotNull RbsDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  @Override
  public @NotNull List<RbsMethodSymbol> getDynamicSymbols(
      @NotNull Project project,
      @NotNull SearchScope searchScope) {
    RbsMethodSymbol target;
    // A singleton alias looks up its target among the container's singleton methods, so `alias
    // self.b self.a` finds `a` as a class-level method; other aliases look it up in the container
    // itself.
    if (myDeclarationType == RbsDeclarationType.SINGLETON_DECLARATION && myTargetName != null) {
      var targetContainer = new RbsSingletonSymbol(myContainer);
      target = RbsResolveUtil.resolveMethodName(project, searchScope, targetContainer, myTargetName);
    }
    else {
      target = myTargetName == null ? null : RbsResolveUtil.resolveMethodName(project, searchScope, myContainer, myTargetName);
    }
    // An unresolved or absent target falls back to public rather than failing.
    var visibility = target == null ? RbsVisibility.PUBLIC_VISIBILITY : target.getVisibility();
    // The result is always a one-element list; it uses the unwrapped container even for singleton
    // aliases and passes this alias in as the last argument.
    return List.of(new RbsMethodSymbol(visibility, myDeclarationType, myContainer, myName, this));
  }

  public @NlsSafe @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Collection<? extends @NotNull NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // Searches every project scope no matter which scope callers use elsewhere.
    SearchScope scope = GlobalSearchScope.allScope(project);
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, scope, this).stream()
        .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
        .sorted()
        .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    Supplier<@Nls String> shortDescription = RbsBundle.messagePointer("rbs.model.method.alias.shortDescription", myName);
    // Built lazily, so the container's presentation is only computed when the long text is
    // actually requested.
    Supplier<@Nls String> longDescription = () -> {
      // The container's description is decapitalized because it is inserted into the middle of the
      // message sentence.
      var containerDescription = TextUtil.decapitalize(myContainer.getPresentation().longDescription());
      return RbsBundle.message("rbs.model.method.alias.longDescription", myName, containerDescription);
    };
    return new SymbolPresentation(RbsIcons.RBS_METHOD_ALIAS_ICON, myName, shortDescription, longDescription);
  }

  public @Nullable String getTargetName() {
    return myTargetName;
  }

  @Override
  public int hashCode() {
    // Combines the same fields as `equals` with the usual multiplier 31; a null target name
    // contributes 0 through `Objects.hashCode`.
    int result = myDeclarationType.hashCode();
    result = 31 * result + myContainer.hashCode();
    result = 31 * result + myName.hashCode();
    result = 31 * result + Objects.hashCode(myTargetName);
    return result;
  }

  @Override
  public @NotNull String toString() {
    // A null target name prints as `'null'` inside the quotes.
    return String.format(
        "RbsMethodAliasSymbol{myContainer=%s, myDeclarationType=%s, myName='%s', myTargetName='%s'}",
        myContainer, myDeclarationType, myName, myTargetName
    );
  }
}
