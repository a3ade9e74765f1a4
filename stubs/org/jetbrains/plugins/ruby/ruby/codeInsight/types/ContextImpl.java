// Stand-in for the Ruby plugin's ContextImpl (the self of a point in code): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;

public final class ContextImpl {
  private final Access myAccess;

  private ContextImpl(@NotNull Access access) {
    myAccess = access;
  }

  /** Class level: class or module bodies, {@code class << self} and {@code def self.} methods; else instance level. */
  public static @NotNull ContextImpl getContext(@NotNull PsiElement element) {
    PsiElement scope = PsiTreeUtil.getParentOfType(element, RMethod.class, RContainer.class);
    boolean classLevel = scope instanceof RSingletonMethod || scope instanceof RObjectClass ||
                         (scope instanceof RContainer && !(scope instanceof RFile)) ||
                         (scope instanceof RMethod && PsiTreeUtil.getParentOfType(scope, RObjectClass.class, RMethod.class) instanceof RObjectClass);
    return new ContextImpl(classLevel ? Access.CLASS : Access.INSTANCE);
  }

  public @NotNull Access getAccess() {
    return myAccess;
  }
}
