// Stand-in for the IntelliJ Platform's TreeElement: only what this plugin calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of a parsed tree; trees are not changed after they are built (an edit reparses the file). */
public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;
  /**
   * Set only by layOut, and getStartOffset and getTextRange read it as stored. The platform class
   * derives the offset from the parent and the earlier siblings.
   */
  int myStart;

  protected TreeElement(@NotNull IElementType type) {
    myType = type;
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myType;
  }

  @Override
  public @NotNull String getText() {
    return getChars().toString();
  }

  @Override
  public boolean textContains(char c) {
    CharSequence chars = getChars();
    for (int i = 0; i < chars.length(); i++) {
      if (chars.charAt(i) == c) return true;
    }
    return false;
  }

  @Override
  public int getStartOffset() {
    return myStart;
  }

  @Override
  public @NotNull TextRange getTextRange() {
    return new TextRange(myStart, myStart + getTextLength());
  }

  @Override
  public int getStartOffsetInParent() {
    return myParent == null ? 0 : myStart - myParent.myStart;
  }

  @Override
  public CompositeElement getTreeParent() {
    return myParent;
  }

  @Override
  public TreeElement getTreeNext() {
    return myNext;
  }

  @Override
  public TreeElement getTreePrev() {
    return myPrev;
  }

  @Override
  public @Nullable TreeElement getFirstChildNode() {
    return null;
  }

  @Override
  public @Nullable TreeElement getLastChildNode() {
    return null;
  }

  @Override
  public ASTNode @NotNull [] getChildren(@Nullable TokenSet filter) {
    return EMPTY_ARRAY;
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull IElementType type) {
    return null;
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull TokenSet types) {
    return null;
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull IElementType type, @Nullable ASTNode anchor) {
    return null;
  }

  @Override
  public <T extends PsiElement> T getPsi(@NotNull Class<T> clazz) {
    return clazz.cast(getPsi());
  }

  /** The root of the tree this node belongs to. */
  public @NotNull TreeElement getRoot() {
    TreeElement node = this;
    while (node.myParent != null) node = node.myParent;
    return node;
  }

  public @Nullable FileElement getFileElement() {
    return getRoot() instanceof FileElement file ? file : null;
  }

  /** Lays out the offsets of this subtree from {@code start}; returns the end offset. */
  int layOut(int start) {
    myStart = start;
    return start + getTextLength();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
