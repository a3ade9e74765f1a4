// Stand-in for the Ruby plugin's RMethodNavigator (method of a parameter list): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RMethodNavigator {
  private RMethodNavigator() {
  }

  public static @Nullable RMethod getByParameters(@Nullable PsiElement parameters) {
    return parameters != null && parameters.getParent() instanceof RMethod method && method.getArgumentList() == parameters ? method : null;
  }
}
