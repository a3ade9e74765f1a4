// Stand-in for the Ruby plugin's RDStringLiteralImpl (a double-quoted string): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public final class RDStringLiteralImpl extends RStringLiteralImpl {
  public RDStringLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public boolean hasExpressionSubstitutions() {
    return getText().contains("#{");
  }
}
