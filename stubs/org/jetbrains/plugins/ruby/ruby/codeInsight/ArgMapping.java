// Stand-in for the Ruby plugin's ArgMapping: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;

public final class ArgMapping {
  private ArgMapping() {
  }

  public static @NotNull IncomingType getIncomingType(@NotNull PsiElement argument) {
    if (argument instanceof RAssoc) return IncomingType.ASSOC;
    if (argument instanceof RArgumentToBlock) return IncomingType.BLOCK;
    IElementType type = argument.getNode().getElementType();
    if (type == RubyElementTypes.SPLAT) return IncomingType.ARRAY_TO_ARG;
    if (type == RubyElementTypes.DOUBLE_SPLAT) return IncomingType.HASH_TO_ARG;
    if (type == RubyElementTypes.FORWARDING) return IncomingType.FORWARDING;
    return IncomingType.NONE;
  }
}
