// Stand-in for the IntelliJ Platform's LookupElementDecorator: only what this plugin calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An element wrapping another one; everything not overridden is the delegate's. */
public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  /**
   * No equals or hashCode is defined, so two decorators of the same delegate are different
   * elements here; the platform class compares them by class and delegate.
   */
  private final T myDelegate;

  protected LookupElementDecorator(@NotNull T delegate) {
    myDelegate = delegate;
  }

  public @NotNull T getDelegate() {
    return myDelegate;
  }

  public static <T extends LookupElement> @NotNull LookupElementDecorator<T> withInsertHandler(
    @NotNull T element, @NotNull InsertHandler<? super LookupElementDecorator<T>> insertHandler) {
    return new LookupElementDecorator<>(element) {
      @Override
      public void handleInsert(@NotNull InsertionContext context) {
        insertHandler.handleInsert(context, this);
      }
    };
  }

  @Override
  public @NotNull String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public @NotNull Set<String> getAllLookupStrings() {
    return myDelegate.getAllLookupStrings();
  }

  @Override
  public @NotNull Object getObject() {
    return myDelegate.getObject();
  }

  @Override
  public @Nullable PsiElement getPsiElement() {
    return myDelegate.getPsiElement();
  }

  @Override
  public boolean isValid() {
    return myDelegate.isValid();
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    myDelegate.renderElement(presentation);
  }

  @Override
  public @Nullable LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
    return myDelegate.getExpensiveRenderer();
  }

  @Override
  public @NotNull AutoCompletionPolicy getAutoCompletionPolicy() {
    return myDelegate.getAutoCompletionPolicy();
  }

  @Override
  public boolean isWorthShowingInAutoPopup() {
    return myDelegate.isWorthShowingInAutoPopup();
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    myDelegate.handleInsert(context);
  }

  @Override
  public <C> @Nullable C as(@NotNull Class<C> clazz) {
    C self = super.as(clazz);
    return self != null ? self : myDelegate.as(clazz);
  }
}
