// Stand-in for the Ruby plugin's RCallNavigator (call of its first argument): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RCallNavigator {
  private RCallNavigator() {
  }

  public static @Nullable RCall getByFirstRArgument(@Nullable PsiElement argument) {
    if (argument == null || !(argument.getParent() instanceof RListOfExpressions list)) return null;
    if (list.getElements().isEmpty() || list.getElements().get(0) != argument) return null;
    return list.getParent() instanceof RCall call && call.getCallArguments() == list ? call : null;
  }
}
