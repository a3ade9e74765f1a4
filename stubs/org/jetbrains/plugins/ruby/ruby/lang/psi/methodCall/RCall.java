// Stand-in for the Ruby plugin's RCall: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

/** A method call with a receiver, parentheses or arguments; {@code a[i]} is a call of {@code []}. */
public interface RCall extends RPossibleCall {
  /** The method name token (or {@code [} of an index, {@code super}). */
  @NotNull PsiElement getPsiCommand();

  @Override
  @NotNull String getCommand();

  @Nullable RPsiElement getReceiver();

  @NotNull RListOfExpressions getCallArguments();
}
