// Stand-in for the IntelliJ Platform's LeafPsiElement: only what this plugin calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** A leaf that is its own PSI element. */
public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  public @NotNull IElementType getTokenType() {
    return getElementType();
  }

  @Override
  public String toString() {
    return "PsiElement(" + getElementType() + ")";
  }
}
