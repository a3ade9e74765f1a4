// Stand-in for the Ruby plugin's RAssignmentExpression: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** {@code object = value} (also {@code +=} and friends); a setter call when the object is {@code a.b} or {@code a[i]}. */
public interface RAssignmentExpression extends RPossibleCall {
  @Nullable RPsiElement getObject();

  @Nullable RPsiElement getValue();

  /** The {@code =} (or {@code +=}...) token. */
  @Nullable PsiElement getOperation();
}
