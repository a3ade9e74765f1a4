// Stand-in for the IntelliJ Platform's ITokenTypeRemapper: only what this plugin calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface ITokenTypeRemapper {
  IElementType filter(IElementType source, int start, int end, CharSequence text);
}
