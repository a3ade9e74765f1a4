// Stand-in for the IntelliJ Platform's ASTNode: only what this plugin calls.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode extends UserDataHolder {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];

  @NotNull IElementType getElementType();

  @NotNull String getText();

  @NotNull CharSequence getChars();

  boolean textContains(char c);

  int getStartOffset();

  int getTextLength();

  @NotNull TextRange getTextRange();

  int getStartOffsetInParent();

  @Nullable ASTNode getTreeParent();

  @Nullable ASTNode getFirstChildNode();

  @Nullable ASTNode getLastChildNode();

  @Nullable ASTNode getTreeNext();

  @Nullable ASTNode getTreePrev();

  ASTNode @NotNull [] getChildren(@Nullable TokenSet filter);

  @Nullable ASTNode findChildByType(@NotNull IElementType type);

  @Nullable ASTNode findChildByType(@NotNull TokenSet types);

  @Nullable ASTNode findChildByType(@NotNull IElementType type, @Nullable ASTNode anchor);

  @Nullable ASTNode findLeafElementAt(int offset);

  PsiElement getPsi();

  <T extends PsiElement> T getPsi(@NotNull Class<T> clazz);
}
