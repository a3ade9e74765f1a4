// Stand-in for the IntelliJ Platform's ParameterInfoUtils: only what this plugin calls.
package com.intellij.lang.parameterInfo;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class ParameterInfoUtils {
  private ParameterInfoUtils() {
  }

  /** The number of delimiters among the argument list's direct children before the offset. */
  public static int getCurrentParameterIndex(@NotNull ASTNode argumentList, int offset, @NotNull IElementType delimiterType) {
    // An offset before the start of the argument list gives 0 here, unlike the platform, which
    // returns -1.
    int index = 0;
    for (ASTNode child = argumentList.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getStartOffset() >= offset) break;
      if (child.getElementType() == delimiterType) index++;
    }
    return index;
  }
}
