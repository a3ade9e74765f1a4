// Stand-in for the Ruby plugin's RArgument (a parameter): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArgument extends RPsiElement {
  @NotNull ArgumentInfo.Type getType();

  /** The name token; null for anonymous {@code *}, {@code **}, {@code &} and {@code ...}. */
  @Nullable PsiElement getIdentifier();

  @Override
  @NotNull String getName();

  /** The default value of an optional parameter. */
  @Nullable RPsiElement getValue();

  default @NotNull ArgumentInfo getArgumentInfo() {
    return new ArgumentInfo(getName(), getType());
  }
}
