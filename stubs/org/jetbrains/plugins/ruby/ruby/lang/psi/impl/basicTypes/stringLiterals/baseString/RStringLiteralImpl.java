// Stand-in for the Ruby plugin's RStringLiteralImpl (a single-quoted string): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyPsiImpl;

public class RStringLiteralImpl extends RubyPsiImpl.Expression implements RStringLiteral {
  public RStringLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The references the registered reference contributors give the string. */
  @Override
  public PsiReference @NotNull [] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  @Override
  public boolean hasExpressionSubstitutions() {
    return false;
  }

  /** The text between the delimiters ({@code '...'}, {@code "..."}, {@code %q(...)}). */
  @Override
  public @NotNull String getContent() {
    String text = getText();
    int start = text.startsWith("%") ? (Character.isLetter(text.charAt(Math.min(1, text.length() - 1))) ? 3 : 2) : 1;
    int end = text.length() > start ? text.length() - 1 : text.length();
    return start <= end ? text.substring(Math.min(start, end), end) : "";
  }
}
