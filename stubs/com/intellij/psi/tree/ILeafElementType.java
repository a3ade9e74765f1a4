// Stand-in for the IntelliJ Platform's ILeafElementType: only what this plugin calls.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

/** A token type that builds its own leaf node (a {@code LeafElement}) for its text. */
public interface ILeafElementType {
  @NotNull ASTNode createLeafNode(@NotNull CharSequence leafText);
}
