// Stand-in for the Ruby plugin's REmptyListOfExpressionsImpl (the arguments of a call without any): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class REmptyListOfExpressionsImpl extends RubyPsiImpl.ListOfExpressions {
  public REmptyListOfExpressionsImpl(@NotNull ASTNode node) {
    super(node);
  }
}
