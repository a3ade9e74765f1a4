// Stand-in for the IntelliJ Platform's ASTDelegatePsiElement: only what this plugin calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public abstract class ASTDelegatePsiElement extends PsiElementBase {
  @Override
  public abstract ASTNode getNode();

  protected @Nullable PsiElement findChildByType(@NotNull IElementType type) {
    ASTNode node = getNode().findChildByType(type);
    return node == null ? null : node.getPsi();
  }

  protected @Nullable PsiElement findChildByType(@NotNull TokenSet types) {
    ASTNode node = getNode().findChildByType(types);
    return node == null ? null : node.getPsi();
  }

  protected @NotNull PsiElement findNotNullChildByType(@NotNull IElementType type) {
    PsiElement child = findChildByType(type);
    if (child == null) throw new IllegalStateException("No " + type + " child in " + this);
    return child;
  }

  protected @NotNull List<PsiElement> findChildrenByType(@NotNull IElementType type) {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode child : getNode().getChildren(TokenSet.create(type))) result.add(child.getPsi());
    return result;
  }

  protected <T> @Nullable T findChildByClass(@NotNull Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  protected <T> @NotNull T findNotNullChildByClass(@NotNull Class<T> aClass) {
    T child = findChildByClass(aClass);
    if (child == null) throw new IllegalStateException("No " + aClass.getSimpleName() + " child in " + this);
    return child;
  }

  @SuppressWarnings("unchecked")
  protected <T> T @NotNull [] findChildrenByClass(@NotNull Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result.toArray((T[])Array.newInstance(aClass, 0));
  }

  @Override
  public String toString() {
    ASTNode node = getNode();
    return getClass().getSimpleName() + "(" + (node == null ? "?" : node.getElementType()) + ")";
  }
}
