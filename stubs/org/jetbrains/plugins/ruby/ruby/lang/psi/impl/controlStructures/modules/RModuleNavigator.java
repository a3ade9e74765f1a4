// Stand-in for the Ruby plugin's RModuleNavigator (module of a name): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

public final class RModuleNavigator {
  private RModuleNavigator() {
  }

  public static @Nullable RModule getByName(@Nullable PsiElement name) {
    return name != null && name.getParent() instanceof RModule m && m.getModuleName() == name ? m : null;
  }
}
