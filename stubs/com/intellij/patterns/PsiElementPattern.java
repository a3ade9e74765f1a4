// Stand-in for the IntelliJ Platform's PsiElementPattern: only what this plugin calls.
package com.intellij.patterns;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import org.jetbrains.annotations.NotNull;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected PsiElementPattern(@NotNull Class<T> aClass) {
    super(aClass);
  }

  public Self withLanguage(@NotNull Language language) {
    return test((e, c) -> e.getLanguage().isKindOf(language));
  }

  public Self withElementType(@NotNull IElementType type) {
    return test((e, c) -> PsiUtilCore.getElementType(e) == type);
  }

  public Self withElementType(@NotNull TokenSet types) {
    return test((e, c) -> types.contains(PsiUtilCore.getElementType(e)));
  }

  public Self withElementType(@NotNull ElementPattern<IElementType> pattern) {
    return test((e, c) -> pattern.accepts(PsiUtilCore.getElementType(e), c));
  }

  public Self whitespace() {
    return test((e, c) -> e instanceof PsiWhiteSpace);
  }

  /** The previous leaf, after skipping leaves that {@code skip} accepts, is accepted by {@code pattern}. */
  public Self afterLeafSkipping(@NotNull ElementPattern<?> skip, @NotNull ElementPattern<?> pattern) {
    return test((e, c) -> {
      PsiElement prev = PsiTreeUtil.prevLeaf(e, true);
      while (prev != null && skip.accepts(prev, c)) prev = PsiTreeUtil.prevLeaf(prev, true);
      return prev != null && pattern.accepts(prev, c);
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> aClass) {
      super(aClass);
    }
  }
}
