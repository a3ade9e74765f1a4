// Stand-in for the Ruby plugin's VisibilityUtil (method visibility at a point): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class VisibilityUtil {
  private VisibilityUtil() {
  }

  /**
   * The visibility a definition at the element gets: from a {@code private}/{@code protected}/{@code public} call it is
   * an argument of ({@code private def foo}), else from the last bare such call before it in the class body;
   * null outside a class or module body.
   */
  public static @Nullable Visibility getCurrentPointVisibility(@Nullable PsiElement element) {
    PsiElement statement = element;
    while (statement != null && !(statement.getParent() instanceof RCompoundStatement)) {
      if (statement.getParent() instanceof RListOfExpressions && statement.getParent().getParent() instanceof RCall call) {
        Visibility visibility = visibility(call.getCommand());
        if (visibility != null) return visibility;
      }
      statement = statement.getParent();
    }
    if (statement == null) return null;
    PsiElement body = statement.getParent();
    if (!(body.getParent() instanceof RContainer) || body.getParent() instanceof RFile) return null;
    for (PsiElement prev = statement.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (prev instanceof RIdentifier identifier && visibility(identifier.getName()) != null) return visibility(identifier.getName());
      if (prev instanceof RCall call && call.getArguments().isEmpty() && visibility(call.getCommand()) != null) {
        return visibility(call.getCommand());
      }
    }
    return statement instanceof RPsiElement ? Visibility.PUBLIC : null;
  }

  private static @Nullable Visibility visibility(@Nullable String name) {
    if (name == null) return null;
    return switch (name) {
      case "private" -> Visibility.PRIVATE;
      case "protected" -> Visibility.PROTECTED;
      case "public" -> Visibility.PUBLIC;
      default -> null;
    };
  }
}
