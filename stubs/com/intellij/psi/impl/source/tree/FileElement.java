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
  private long myStamp = -1;

  public FileElement(@NotNull IElementType type) {
    super(type);
  }

  public @Nullable ParserDefinition getParserDefinition() {
    return myParserDefinition;
  }

  public void setParserDefinition(@Nullable ParserDefinition definition) {
    myParserDefinition = definition;
  }

  /** The document modification stamp of the text this tree was parsed from. */
  public long getStamp() {
    return myStamp;
  }

  public void setStamp(long stamp) {
    myStamp = stamp;
  }

  @Override
  protected @NotNull PsiElement createPsiElement() {
    throw new IllegalStateException("File element without a file");
  }
}
