// Stand-in helper (not in the Ruby plugin's API): the base of the stand-in's Ruby PSI elements.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RPsiElementBase extends ASTWrapperPsiElement implements RPsiElement {
  public RPsiElementBase(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public final void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor rubyVisitor) {
      acceptRuby(rubyVisitor);
    }
    else {
      visitor.visitElement(this);
    }
  }

  protected void acceptRuby(@NotNull RubyElementVisitor visitor) {
    visitor.visitRubyElement(this);
  }

  /** The Ruby PSI children. */
  public @NotNull List<RPsiElement> rubyChildren() {
    List<RPsiElement> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RPsiElement r) result.add(r);
    }
    return result;
  }

  /** The n-th Ruby PSI child. */
  public @Nullable RPsiElement rubyChild(int n) {
    List<RPsiElement> children = rubyChildren();
    return n < children.size() ? children.get(n) : null;
  }

  /** The first child leaf of one of the types. */
  public @Nullable PsiElement leaf(@NotNull TokenSet types) {
    ASTNode node = getNode().findChildByType(types);
    return node == null ? null : node.getPsi();
  }

  public @Nullable PsiElement leaf(@NotNull IElementType type) {
    return leaf(TokenSet.create(type));
  }

  /** The first Ruby PSI child after the given element. */
  public @Nullable RPsiElement rubyChildAfter(@Nullable PsiElement anchor) {
    if (anchor == null) return null;
    for (PsiElement child = anchor.getNextSibling(); child != null; child = child.getNextSibling()) {
      if (child instanceof RPsiElement r) return r;
    }
    return null;
  }
}
