// Stand-in for the IntelliJ Platform's PsiReferenceBase: only what this plugin calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.PsiEdits;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A reference over a range of its element's text (all of it by default); renaming replaces that range. */
public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;
  protected boolean mySoft;

  public PsiReferenceBase(@NotNull T element, @Nullable TextRange rangeInElement, boolean soft) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySoft = soft;
  }

  public PsiReferenceBase(@NotNull T element, @Nullable TextRange rangeInElement) {
    this(element, rangeInElement, false);
  }

  public PsiReferenceBase(@NotNull T element, boolean soft) {
    this(element, null, soft);
  }

  public PsiReferenceBase(@NotNull T element) {
    this(element, null, false);
  }

  @Override
  public @NotNull T getElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    // Without a range this stub covers the element's whole text; the platform takes the default
    // range from the element's manipulator.
    return myRangeInElement != null ? myRangeInElement : TextRange.allOf(myElement.getText());
  }

  public void setRangeInElement(@NotNull TextRange rangeInElement) {
    myRangeInElement = rangeInElement;
  }

  public @NotNull String getValue() {
    return getRangeInElement().substring(myElement.getText());
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getValue();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Renaming here edits the text through PsiEdits; the platform hands the new name to the
    // element's manipulator.
    return PsiEdits.replaceText(myElement, getRangeInElement(), newElementName);
  }

  @Override
  public boolean isSoft() {
    return mySoft;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myElement + ", " + getRangeInElement() + ")";
  }

  /** A reference that may resolve to several targets; it resolves when exactly one of them is found. */
  public abstract static class Poly<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
    public Poly(@NotNull T element) {
      super(element);
    }

    public Poly(@NotNull T element, boolean soft) {
      super(element, soft);
    }

    public Poly(@NotNull T element, @Nullable TextRange rangeInElement, boolean soft) {
      super(element, rangeInElement, soft);
    }

    @Override
    public @Nullable PsiElement resolve() {
      ResolveResult[] results = multiResolve(false);
      return results.length == 1 ? results[0].getElement() : null;
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
      for (ResolveResult result : multiResolve(false)) {
        if (getElement().getManager().areElementsEquivalent(result.getElement(), element)) return true;
      }
      return false;
    }
  }
}
