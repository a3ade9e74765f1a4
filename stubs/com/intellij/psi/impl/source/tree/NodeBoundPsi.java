// Stand-in IDE: a PSI element that can move to the node that replaces its own when its file is reparsed.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public interface NodeBoundPsi {
  void bindNode(@NotNull ASTNode node);
}
