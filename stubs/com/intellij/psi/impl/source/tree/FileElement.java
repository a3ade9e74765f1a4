// Stand-in for the IntelliJ Platform's FileElement: only what this plugin calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileElement extends CompositeElement implements FileASTNode {
  private ParserDefinition myParserDefinition;

  public FileElement(@NotNull IElementType type) {
    super(type);
  }

  public @Nullable ParserDefinition getParserDefinition() {
    return myParserDefinition;
  }

  public void setParserDefinition(@Nullable ParserDefinition definition) {
    myParserDefinition = definition;
  }

  @Override
  protected @NotNull PsiElement createPsiElement() {
    throw new IllegalStateException("File element without a file");
  }
}
