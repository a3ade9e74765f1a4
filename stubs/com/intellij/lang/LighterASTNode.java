// Stand-in for the IntelliJ Platform's LighterASTNode: only what this plugin calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public interface LighterASTNode {
  @NotNull IElementType getTokenType();

  int getStartOffset();

  int getEndOffset();
}
