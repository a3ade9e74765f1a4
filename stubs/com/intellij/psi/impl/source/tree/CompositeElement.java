// Stand-in for the IntelliJ Platform's CompositeElement: only what this plugin calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CompositeElement extends TreeElement {
  private TreeElement myFirstChild;
  private TreeElement myLastChild;
  private int myLength;
  private CharSequence myText;
  private volatile PsiElement myPsi;

  public CompositeElement(@NotNull IElementType type) {
    super(type);
  }

  /** Appends a child while the tree is being built. */
  public void rawAddChild(@NotNull TreeElement child) {
    child.myParent = this;
    child.myPrev = myLastChild;
    if (myLastChild == null) myFirstChild = child;
    else myLastChild.myNext = child;
    myLastChild = child;
  }

  /** Makes this node the root of a finished tree over {@code text}: lays out every offset. */
  public void setRootText(@NotNull CharSequence text) {
    // Offsets and lengths in this stub are set only by layOut, starting here. Until the root is
    // given its text they read as zero, and children added by rawAddChild afterwards leave them
    // stale. The platform class works them out from the tree when they are asked for.
    myText = text;
    layOut(0);
  }

  @Override
  int layOut(int start) {
    myStart = start;
    int offset = start;
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
      offset = child.layOut(offset);
    }
    myLength = offset - start;
    return offset;
  }

  @Override
  public int getTextLength() {
    return myLength;
  }

  @Override
  public @NotNull CharSequence getChars() {
    TreeElement root = getRoot();
    if (root instanceof CompositeElement composite && composite.myText != null) {
      return composite.myText.subSequence(myStart - root.myStart, myStart - root.myStart + myLength);
    }
    StringBuilder sb = new StringBuilder();
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) sb.append(child.getChars());
    return sb;
  }

  @Override
  public TreeElement getFirstChildNode() {
    return myFirstChild;
  }

  @Override
  public TreeElement getLastChildNode() {
    return myLastChild;
  }

  @Override
  public ASTNode @NotNull [] getChildren(@Nullable TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(EMPTY_ARRAY);
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull IElementType type) {
    return findChildByType(type, null);
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull TokenSet types) {
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
      if (types.contains(child.getElementType())) return child;
    }
    return null;
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull IElementType type, @Nullable ASTNode anchor) {
    for (ASTNode child = anchor != null ? anchor : myFirstChild; child != null; child = child.getTreeNext()) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  @Override
  public @Nullable ASTNode findLeafElementAt(int offset) {
    if (offset < 0 || offset >= myLength) return null;
    for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
      int local = offset - child.getStartOffsetInParent();
      if (local < child.getTextLength()) return child.findLeafElementAt(local);
    }
    return null;
  }

  @Override
  public PsiElement getPsi() {
    PsiElement psi = myPsi;
    if (psi == null) {
      synchronized (this) {
        if (myPsi == null) myPsi = createPsiElement();
        psi = myPsi;
      }
    }
    return psi;
  }

  /** Binds a PSI element to this node (a stub-based element meeting its tree, or one kept over a reparse). */
  public void setPsi(@Nullable PsiElement psi) {
    myPsi = psi;
  }

  /** The PSI made so far for this node, without making one. */
  public @Nullable PsiElement getCachedPsi() {
    return myPsi;
  }

  protected @NotNull PsiElement createPsiElement() {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage());
    if (definition == null) {
      FileElement file = getFileElement();
      definition = file == null ? null : file.getParserDefinition();
    }
    if (definition == null) throw new IllegalStateException("No parser definition for " + getElementType());
    return definition.createElement(this);
  }
}
