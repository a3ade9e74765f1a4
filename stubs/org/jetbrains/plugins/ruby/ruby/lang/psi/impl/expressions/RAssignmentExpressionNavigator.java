// Stand-in for the Ruby plugin's RAssignmentExpressionNavigator (assignment of its value): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;

public final class RAssignmentExpressionNavigator {
  private RAssignmentExpressionNavigator() {
  }

  public static @Nullable RAssignmentExpression getAssignmentByRightPart(@Nullable PsiElement value) {
    return value != null && value.getParent() instanceof RAssignmentExpression a && a.getValue() == value ? a : null;
  }
}
