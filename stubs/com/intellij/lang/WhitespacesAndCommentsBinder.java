// Stand-in for the IntelliJ Platform's WhitespacesAndCommentsBinder: only what this plugin calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Decides how many of the whitespace/comment tokens at a marker's edge belong to the element: returns a position in the list. */
@FunctionalInterface
public interface WhitespacesAndCommentsBinder {
  int getEdgePosition(@NotNull List<? extends IElementType> tokens, boolean atStreamEdge, @NotNull TokenTextGetter getter);

  interface TokenTextGetter {
    @NotNull CharSequence get(int i);
  }
}
