// Stand-in for the IntelliJ Platform's PsiSymbolService: only what this plugin calls.
package com.intellij.model.psi;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Bridges old-style PSI targets and symbols. */
public final class PsiSymbolService {
  private static final PsiSymbolService ourInstance = new PsiSymbolService();

  private PsiSymbolService() {
  }

  public static @NotNull PsiSymbolService getInstance() {
    return ourInstance;
  }

  public @NotNull Symbol asSymbol(@NotNull PsiElement element) {
    // Always wraps, even an element that is already a Symbol, which the platform returns as it is;
    // extractElementFromSymbol likewise unwraps only this wrapper.
    return new PsiElementSymbol(element);
  }

  public @Nullable PsiElement extractElementFromSymbol(@NotNull Symbol symbol) {
    return symbol instanceof PsiElementSymbol psiSymbol ? psiSymbol.getElement() : null;
  }

  private static final class PsiElementSymbol implements Symbol {
    private final PsiElement myElement;

    private PsiElementSymbol(@NotNull PsiElement element) {
      myElement = element;
    }

    @NotNull PsiElement getElement() {
      return myElement;
    }

    @Override
    public @NotNull Pointer<? extends Symbol> createPointer() {
      return Pointer.delegatingPointer(SmartPointerManager.createPointer(myElement), PsiElementSymbol::new);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof PsiElementSymbol other && myElement.equals(other.myElement);
    }

    @Override
    public int hashCode() {
      return myElement.hashCode();
    }

    @Override
    public String toString() {
      return "PsiElementSymbol(" + myElement + ")";
    }
  }
}
