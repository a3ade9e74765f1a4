// Stand-in for the Ruby plugin's RArgumentNavigator (parameter of a name or a default value): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public final class RArgumentNavigator {
  private RArgumentNavigator() {
  }

  /** The parameter the name (the parameter itself or a use of it in the body) stands for. */
  public static @Nullable RArgument getByParameter(@Nullable PsiElement name) {
    if (name == null) return null;
    if (name instanceof RArgument argument) return argument;
    if (name.getParent() instanceof RArgument argument) return argument;
    for (PsiElement owner = PsiTreeUtil.getParentOfType(name, RMethod.class, RBlockCall.class); owner != null;
         owner = PsiTreeUtil.getParentOfType(owner, RMethod.class, RBlockCall.class)) {
      for (RArgument argument : PsiTreeUtil.findChildrenOfType(owner, RArgument.class)) {
        if (argument.getName().equals(name.getText())) return argument;
      }
      if (owner instanceof RMethod) break;
    }
    return null;
  }

  /** The parameter whose default value the element is. */
  public static @Nullable RArgument getByValue(@Nullable RPsiElement value) {
    return value != null && value.getParent() instanceof RArgument argument && argument.getValue() == value ? argument : null;
  }
}
