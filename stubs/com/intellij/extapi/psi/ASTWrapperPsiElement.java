// Stand-in for the IntelliJ Platform's ASTWrapperPsiElement: only what this plugin calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.tree.NodeBoundPsi;
import org.jetbrains.annotations.NotNull;

public class ASTWrapperPsiElement extends ASTDelegatePsiElement implements NodeBoundPsi {
  private volatile ASTNode myNode;

  public ASTWrapperPsiElement(@NotNull ASTNode node) {
    myNode = node;
  }

  @Override
  public @NotNull ASTNode getNode() {
    return myNode;
  }

  @Override
  public void bindNode(@NotNull ASTNode node) {
    myNode = node;
  }
}
