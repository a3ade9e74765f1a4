/*
 * Supplies rename support for an RBS attribute symbol: the reference searches, the dynamic symbols
 * renamed alongside it, its presentation, and the plain-text occurrences to rewrite. A writer
 * attribute is searched and rewritten with a trailing "=". Declaration text and reference text use
 * separate scopes, so the qualified forms are matched only outside the declarations. All methods
 * read the project, symbol and search scope held by the base class.
 */
package com.intellij.lang.ruby.rbs.model.rename;

import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.usages.RbsSearchTarget;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.refactoring.rename.api.ReplaceTextTarget;
import com.intellij.refactoring.rename.api.ReplaceTextTargetContext;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;

final class RbsAttributeRenameTarget extends RbsRenameTargetBase<RbsAttributeSymbol> {

  RbsAttributeRenameTarget(@NotNull Project project, @NotNull RbsAttributeSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsAttributeRenameTarget> createPointer() {
    // Copying the field into a local keeps the lambda from capturing this target. Once the project
    // is disposed, dereferencing the pointer yields null.
    var project = myProject;
    return Pointer.delegatingPointer(
      mySymbol.createPointer(),
      it -> project.isDisposed() ? null : new RbsAttributeRenameTarget(project, it)
    );
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    // A writer named foo is searched as "foo=", and a reader or accessor as plain "foo".
    var suffix = mySymbol.getAttributeType() == RbsAttributeType.ATTRIBUTE_WRITER ? "=" : "";
    return Set.of(SearchRequest.of(mySymbol.getName() + suffix, mySearchScope));
  }

  @Override
  public @NotNull List<ReplaceReferenceTarget> getReferenceTargets() {
    return ContainerUtil.map(
      mySymbol.getDynamicSymbols(myProject, GlobalSearchScope.allScope(myProject)),
      symbol -> {
        // A dynamic method whose name ends in "=" gets the new name with "=" appended, so renaming
        // to bar produces bar=. Any other symbol takes the new name unchanged.
        if (symbol instanceof RbsMethodSymbol method && method.getName().endsWith("=")) {
          return new ReplaceReferenceTarget(symbol, name -> name + "=");
        }
        else {
          return new ReplaceReferenceTarget(symbol);
        }
      }
    );
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return TargetPresentation
      .builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .locationText(RbsBundle.message("rbs.search.presentation.in.container", mySymbol.getContainerFqn().join()))
      .presentation();
  }

  public @NotNull Collection<ReplaceTextTarget> textTargets(@NotNull ReplaceTextTargetContext context) {
    var result = new ArrayList<ReplaceTextTarget>();
    var symbolDeclarationScope = RbsSearchTarget.getSymbolDeclarationsScope(myProject, mySymbol);
    // Removing the declaration scope keeps the qualified patterns from matching text that the
    // declaration target below already rewrites.
    var symbolReferencesScope = mySearchScope.intersectWith(GlobalSearchScope.notScope(symbolDeclarationScope));

    var containerFqn = mySymbol.getContainerFqn();

    var name = mySymbol.getName();
    var suffix = mySymbol.getAttributeType() == RbsAttributeType.ATTRIBUTE_WRITER ? "=" : "";

    // In declaration text, add `=` if attribute is writer
    result.add(new ReplaceTextTarget(SearchRequest.of(name + suffix, symbolDeclarationScope), it -> it + suffix));
    // In references text, keep the `ContainerFqn#` or `ContainerFqn.` qualifier and add `=` if attribute is writer
    result.add(new ReplaceTextTarget(SearchRequest.of(containerFqn.join() + "#" + name + suffix, symbolReferencesScope), it -> containerFqn.join() + "#" + it + suffix));
    // With container text C and writer foo renamed to bar, "C.foo=" becomes "C.bar=". The "#" form
    // above is handled the same way.
    result.add(new ReplaceTextTarget(SearchRequest.of(containerFqn.join() + "." + name + suffix, symbolReferencesScope), it -> containerFqn.join() + "." + it + suffix));

    // The "@" variable target is added only for writers that do not override the attribute
    // variable. For example, "@foo" in declarations becomes "@bar".
    if (!mySymbol.isOverridesAttributeVariable() && !suffix.isEmpty()) {
      // In variable declarations, prepend `@` to variable name
      result.add(new ReplaceTextTarget(SearchRequest.of("@" + mySymbol.getName(), symbolDeclarationScope), it -> "@" + it));
    }

    // Callers receive a read-only view of the collected targets.
    return Collections.unmodifiableList(result);
  }
}
