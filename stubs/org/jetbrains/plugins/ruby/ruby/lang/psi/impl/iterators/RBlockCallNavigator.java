// Stand-in for the Ruby plugin's RBlockCallNavigator (block call of block parameters): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class RBlockCallNavigator {
  private RBlockCallNavigator() {
  }

  public static @Nullable RBlockCall getByBlockParameters(@Nullable PsiElement parameters) {
    if (parameters == null || !(parameters.getParent() instanceof RCodeBlock block) || block.getBlockArguments() != parameters) return null;
    return block.getParent() instanceof RBlockCall call ? call : null;
  }
}
