// Stand-in for the IntelliJ Platform's LookupElement: only what this plugin calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An item of the completion list. */
public abstract class LookupElement extends UserDataHolderBase {
  /** The text inserted. */
  public abstract @NotNull String getLookupString();

  /** The texts the typed prefix is matched against. */
  public @NotNull Set<String> getAllLookupStrings() {
    return Set.of(getLookupString());
  }

  public @NotNull Object getObject() {
    return this;
  }

  public @Nullable PsiElement getPsiElement() {
    return getObject() instanceof PsiElement element ? element : null;
  }

  public boolean isValid() {
    return true;
  }

  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  /** Renders what is slow to compute, after the list is shown; null when there is nothing more. */
  public @Nullable LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
    return null;
  }

  public @NotNull AutoCompletionPolicy getAutoCompletionPolicy() {
    return AutoCompletionPolicy.SETTINGS_DEPENDENT;
  }

  public boolean isWorthShowingInAutoPopup() {
    return true;
  }

  /** Called after the lookup string was inserted. */
  public void handleInsert(@NotNull InsertionContext context) {
  }

  /** This element, or the decorated one, that is of the given class. */
  public <T> @Nullable T as(@NotNull Class<T> clazz) {
    return clazz.isInstance(this) ? clazz.cast(this) : null;
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
