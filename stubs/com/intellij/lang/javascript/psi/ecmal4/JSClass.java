// Stand-in for the JavaScript plugin's JSClass: only what this plugin calls.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSClass extends PsiNamedElement {
  @Nullable JSField findFieldByName(@NotNull String name);

  @Nullable JSFunction findFunctionByName(@NotNull String name);

  JSFunction @NotNull [] getFunctions();
}
