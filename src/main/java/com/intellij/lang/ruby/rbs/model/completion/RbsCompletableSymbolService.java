/*
 * Builds completion items for three kinds of RBS symbol: qualified names, type variables and
 * use-clause aliases. Each builder sets an explicit proximity taken from a
 * SymbolLookupElementLocation ordinal. It then wraps the item in an RbsWeighedLookupElement,
 * passing a flag that says whether the symbol, or any of its targets, is a type alias. The project
 * service creates one expensive renderer in its constructor and hands it to every qualified-name
 * item. That renderer resolves the SYMBOL_POINTER stored on the item, so every item it renders
 * must carry one.
 */
package com.intellij.lang.ruby.rbs.model.completion;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.lang.ruby.rbs.completion.RbsCompletionScope;
import com.intellij.lang.ruby.rbs.completion.RbsWeighedLookupElement;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.model.Symbol;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementKeys;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;

@Service(Service.Level.PROJECT)
public final class RbsCompletableSymbolService {
  /**
   * Created once per project, so all qualified-name items share one renderer and one search scope.
   */
  private final @NotNull LookupElementRenderer<LookupElement> myPresentableSymbolExpensiveRenderer;

  public RbsCompletableSymbolService(@NotNull Project project) {
    myPresentableSymbolExpensiveRenderer = createSymbolPresentationExpensiveRenderer(project);
  }

  public @NotNull LookupElement asLookupElement(@NotNull RbsQualifiedNameSymbol symbol,
                                                @NotNull SymbolLookupElementLocation location) {
    LookupElement lookupElement = new RbsQualifiedNameLookupElement(symbol, location, myPresentableSymbolExpensiveRenderer);
    // The enum's declaration order becomes the proximity, so reordering
    // SymbolLookupElementLocation changes the ranking.
    lookupElement = PrioritizedLookupElement.withExplicitProximity(lookupElement, location.ordinal());
    // The flag is true only when the symbol itself is an RbsTypeAliasSymbol.
    return new RbsWeighedLookupElement(lookupElement, symbol instanceof RbsTypeAliasSymbol);
  }

  public @NotNull LookupElement asLookupElement(@NotNull RbsTypeVariableSymbol symbol) {
    LookupElement lookupElement = LookupElementBuilder.create(symbol.getName()).bold()
      .withIcon(symbol.getPresentation().icon());
    // Stored under the same key the qualified-name item uses, so code reading SYMBOL_POINTER can
    // resolve either kind.
    lookupElement.putUserData(SymbolLookupElementKeys.SYMBOL_POINTER, symbol.createPointer());
    // Type variables always get same-file proximity, whatever file declares them.
    lookupElement = PrioritizedLookupElement.withExplicitProximity(lookupElement, SymbolLookupElementLocation.SAME_FILE.ordinal());
    return new RbsWeighedLookupElement(lookupElement, RbsCompletionScope.TYPE_VARIABLE, false);
  }

  public @NotNull LookupElement asLookupElement(@NotNull RbsUseClauseAliasSymbol symbol,
                                                @NotNull Collection<? extends Symbol> targets) {
    LookupElement lookupElement = LookupElementBuilder.create(symbol.getName()).bold()
      .withTypeText("::", true)
      .withIcon(symbol.getPresentation().icon())
      .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE);
    lookupElement.putUserData(SymbolLookupElementKeys.SYMBOL_POINTER, symbol.createPointer());
    lookupElement = PrioritizedLookupElement.withExplicitProximity(lookupElement, SymbolLookupElementLocation.SAME_FILE.ordinal());
    // The alias counts as a type alias if any target is one; an empty target collection gives
    // false.
    return new RbsWeighedLookupElement(lookupElement,
                                       ContainerUtil.or(targets, target -> target instanceof RbsTypeAliasSymbol));
  }

  public static @NotNull RbsCompletableSymbolService getInstance(@NotNull Project project) {
    return project.getService(RbsCompletableSymbolService.class);
  }

  private static @NotNull LookupElementRenderer<LookupElement> createSymbolPresentationExpensiveRenderer(@NotNull Project project) {
    // Computed once when the service is created, not on each render.
    var searchScope = GlobalSearchScope.allScope(project);
    return new LookupElementRenderer<>() {
      @Override
      public void renderElement(@NotNull LookupElement element, @NotNull LookupElementPresentation presentation) {
        // Draws the cheap presentation first, so text, type text and bold stay as they are and
        // only the icon can change below.
        element.renderElement(presentation);

        // The pointer is expected to be present. If it no longer resolves, or resolves to a
        // non-presentable symbol, the cheap icon is kept.
        var symbol = ObjectUtils.tryCast(SymbolLookupElementKeys.SYMBOL_POINTER.getRequired(element).dereference(), PresentableSymbol.class);
        if (symbol == null) return;

        var symbolPresentation = symbol.getPresentation(project, searchScope);
        presentation.setIcon(symbolPresentation.icon());
      }
    };
  }
}
