// Stand-in for the Ruby plugin's SymbolicExpressionProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/** Makes the symbolic expressions of an execution. */
public interface SymbolicExpressionProvider {
  @NotNull Project getProject();

  @NotNull SymbolicExpression createSymbolicVariable();

  /** The value of the variable or constant the element reads. */
  @NotNull SymbolicExpression getSymbolicExpression(@NotNull PsiElement element, @NotNull SymbolicExecutionContext context);

  /** The value the named local variable (a parameter) has where the method starts. */
  @NotNull SymbolicExpression readAtEntryPoint(@NotNull String name);

  boolean isSelfExpression(@NotNull SymbolicExpression expression);
}
