/*
 * Wraps an import-map module symbol so the find-usages machinery can search for it. Equality and
 * hashing delegate to the wrapped symbol. The symbol's name is both the text searched for and the
 * label shown. Reference search is a single plain word search on that name. The usage handler
 * offers nothing beyond that label.
 */
package com.intellij.ruby.javascript.rails.importmap.model.usages;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.find.usages.api.UsageHandler;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.ruby.javascript.rails.importmap.model.impl.RailsImportMapModuleSymbol;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RailsImportMapModuleSearchTarget implements SearchTarget {
  private final RailsImportMapModuleSymbol mySymbol;

  public RailsImportMapModuleSearchTarget(@NotNull RailsImportMapModuleSymbol symbol) {
    mySymbol = symbol;
  }

  @Override
  public @NotNull Pointer<RailsImportMapModuleSearchTarget> createPointer() {
    // Rebuilds the target from the symbol's own pointer, so dereferencing succeeds exactly when
    // the symbol's pointer does.
    return Pointer.delegatingPointer(mySymbol.createPointer(), RailsImportMapModuleSearchTarget::new);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    // The class is final, so comparing classes rules out the same cases an instanceof check would.
    if (o == null || getClass() != o.getClass()) return false;

    RailsImportMapModuleSearchTarget that = (RailsImportMapModuleSearchTarget)o;
    return mySymbol.equals(that.mySymbol);
  }

  @Override
  public @NotNull Collection<SearchRequest> getReferenceSearchRequests() {
    // The request carries no scope of its own, so the usage searcher applies the caller's search
    // scope unchanged.
    return Set.of(SearchRequest.of(mySymbol.getName()));
  }

  @Override
  public @NotNull RailsImportMapModuleSymbol getTarget() {
    return mySymbol;
  }

  @Override
  public @NotNull UsageHandler getUsageHandler() {
    return UsageHandler.createEmptyUsageHandler(presentation().getPresentableText());
  }

  @Override
  public int hashCode() {
    return mySymbol.hashCode();
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    // Only the name and the symbol's icon go into the presentation, which the usage handler also
    // reuses for its title.
    return TargetPresentation.builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }
}
