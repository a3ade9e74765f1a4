/*
 * An immutable completion item for one RBS qualified name, with every value derived once in the
 * constructor from the normalized Fqn. It matches on either the absolute joined name or the short
 * name. It shows the short name with the parent namespace as grayed type text, and it is never
 * auto-inserted or offered in the auto-popup. The caller's expensive renderer can later replace
 * the icon by resolving the stored symbol pointer.
 */
package com.intellij.lang.ruby.rbs.model.completion;

import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementKeys;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;

final class RbsQualifiedNameLookupElement extends LookupElement {
  private final Fqn myFqn;

  private final int myNestingDepth;

  private final String myLookupString;

  private final Set<String> myAllLookupStrings;

  private final LookupElementPresentation myPresentation = new LookupElementPresentation();

  private final @Nullable LookupElementRenderer<? extends LookupElement> myExpensiveRenderer;

  RbsQualifiedNameLookupElement(@NotNull RbsQualifiedNameSymbol symbol, @NotNull SymbolLookupElementLocation location,
                                @Nullable LookupElementRenderer<? extends LookupElement> expensiveRenderer) {
    myFqn = symbol.getFqn().normalize();
    // Depth is the component count of the normalized name, for example 2 for A::B;
    // RbsNestingDepthWeigher reads it.
    myNestingDepth = myFqn.split().getComponents().size();
    myLookupString = myFqn.absolute().join();
    // Set.of rejects equal elements, so this relies on the absolute form differing from the short
    // name.
    myAllLookupStrings = Set.of(myLookupString, symbol.getName());

    myPresentation.setItemText(symbol.getName());
    // A top-level name has an empty parent join, so "::" is shown instead of blank type text.
    myPresentation.setTypeText(StringUtil.defaultIfEmpty(myFqn.split().getParent().join(), "::"));
    myPresentation.setTypeGrayed(true);
    myPresentation.setIcon(symbol.getPresentation().icon());

    // A name is treated as top-level when its parent is the Fqn.INVALID instance, compared by
    // identity.
    var isTopLevelSdkTypeAlias = symbol instanceof RbsTypeAliasSymbol
                                 && location == SymbolLookupElementLocation.SDK
                                 && myFqn.split().getParent() == Fqn.INVALID;
    // Bold marks same-file names and top-level SDK type aliases.
    myPresentation.setItemTextBold(location == SymbolLookupElementLocation.SAME_FILE || isTopLevelSdkTypeAlias);

    myExpensiveRenderer = expensiveRenderer;
    // The expensive renderer reads this pointer to fetch a project-aware icon.
    putUserData(SymbolLookupElementKeys.SYMBOL_POINTER, symbol.createPointer());
  }

  @Override
  public @NotNull String getLookupString() {
    return myLookupString;
  }

  @Override
  public @Unmodifiable @NotNull Set<String> getAllLookupStrings() {
    return myAllLookupStrings;
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    // Rendering only copies the presentation prepared in the constructor, so no lookup happens
    // here.
    presentation.copyFrom(myPresentation);
  }

  @Override
  public @NotNull AutoCompletionPolicy getAutoCompletionPolicy() {
    return AutoCompletionPolicy.NEVER_AUTOCOMPLETE;
  }

  @Override
  public @NotNull Object getObject() {
    return myFqn;
  }

  @Override
  public @Nullable PsiElement getPsiElement() {
    // The item holds no PSI and only precomputed data, so it reports itself as always valid.
    return null;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isWorthShowingInAutoPopup() {
    return false;
  }

  @Override
  public @Nullable LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
    return myExpensiveRenderer;
  }

  @Override
  public int hashCode() {
    return 31 * myFqn.hashCode() + myPresentation.hashCode();
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == null || getClass() != obj.getClass()) return false;
    var lookupElement = (RbsQualifiedNameLookupElement)obj;
    // The bold flag takes part in equality, so the same name reached from the same file and from
    // elsewhere stays as two distinct items.
    return myFqn.equals(lookupElement.myFqn)
           && myPresentation.isItemTextBold() == lookupElement.myPresentation.isItemTextBold();
  }

  public int getNestingDepth() {
    return myNestingDepth;
  }
}
