// Stand-in for the Ruby plugin's RArgumentListNavigator (parameter list of a parameter): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;

public final class RArgumentListNavigator {
  private RArgumentListNavigator() {
  }

  public static @Nullable RArgumentList getByArgument(@Nullable PsiElement argument) {
    return argument != null && argument.getParent() instanceof RArgumentList list ? list : null;
  }
}
