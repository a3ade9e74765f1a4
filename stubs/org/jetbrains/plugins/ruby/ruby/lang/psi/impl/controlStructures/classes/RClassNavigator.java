// Stand-in for the Ruby plugin's RClassNavigator (class of a name): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public final class RClassNavigator {
  private RClassNavigator() {
  }

  public static @Nullable RClass getByName(@Nullable PsiElement name) {
    return name != null && name.getParent() instanceof RClass c && c.getClassName() == name ? c : null;
  }
}
