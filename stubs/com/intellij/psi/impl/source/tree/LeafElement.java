// Stand-in for the IntelliJ Platform's LeafElement: only what this plugin calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public abstract class LeafElement extends TreeElement {
  private final CharSequence myText;

  protected LeafElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type);
    myText = text.toString();
  }

  @Override
  public @NotNull CharSequence getChars() {
    return myText;
  }

  @Override
  public @NotNull String getText() {
    return myText.toString();
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public ASTNode findLeafElementAt(int offset) {
    return offset >= 0 && offset < myText.length() ? this : null;
  }

  @Override
  public PsiElement getPsi() {
    return this instanceof PsiElement psi ? psi : null;
  }
}
