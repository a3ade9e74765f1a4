/*
 * Wraps a lookup element with a completion scope used for ranking and a flag for auto-popup
 * display. fromKeyword builds bold keyword items that are always shown in auto-popup, by default
 * with the KEYWORD scope. getScope exposes the scope to whatever ranks the items.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A lookup element ordered by {@link RbsCompletionScopeWeigher}.
 */
public final class RbsWeighedLookupElement extends LookupElementDecorator<LookupElement> {
  /**
   * Null when the two-argument constructor was used, so readers of getScope must handle an element
   * without a scope.
   */
  private final @Nullable RbsCompletionScope myScope;
  private final boolean myIsWorthShowingInAutoPopup;

  public RbsWeighedLookupElement(@NotNull LookupElement delegate, boolean isWorthShowingInAutoPopup) {
    this(delegate, null, isWorthShowingInAutoPopup);
  }

  public RbsWeighedLookupElement(@NotNull LookupElement delegate, @Nullable RbsCompletionScope scope, boolean isWorthShowingInAutoPopup) {
    super(delegate);
    myScope = scope;
    myIsWorthShowingInAutoPopup = isWorthShowingInAutoPopup;
  }

  /**
   * Public shortcut fixing the KEYWORD scope; the package-level overload lets providers pass
   * KEYWORD_LOW_PRIORITY or OPERATOR.
   */
  public static @NotNull LookupElement fromKeyword(@NotNull String keyword) {
    return fromKeyword(keyword, RbsCompletionScope.KEYWORD);
  }

  static @NotNull LookupElement fromKeyword(@NotNull String keyword, @NotNull RbsCompletionScope scope) {
    return new RbsWeighedLookupElement(LookupElementBuilder.create(keyword).bold(), scope, true);
  }

  public @Nullable RbsCompletionScope getScope() {
    return myScope;
  }

  @Override
  public boolean isWorthShowingInAutoPopup() {
    // Answers with the flag given at construction instead of asking the wrapped element.
    return myIsWorthShowingInAutoPopup;
  }
}
