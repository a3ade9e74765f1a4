// Stand-in for the JavaScript plugin's JSField: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSField extends PsiNamedElement {
  @Nullable JSExpression getInitializer();

  boolean hasModifier(@NotNull JSAttributeList.ModifierType modifier);
}
