// Stand-in for the Ruby plugin's RMethod: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

public interface RMethod extends RPsiStructureElement, PsiNameIdentifierOwner {
  @Override
  @NotNull String getName();

  /** The method name node. */
  @Nullable PsiElement getMethodName();

  /** The parameters; null when the method declares none and has no parentheses. */
  @Nullable RArgumentList getArgumentList();

  default @NotNull List<RArgument> getArguments() {
    RArgumentList list = getArgumentList();
    return list == null ? List.of() : list.getArguments();
  }

  default @NotNull List<ArgumentInfo> getArgumentInfos() {
    RArgumentList list = getArgumentList();
    return list == null ? List.of() : list.getArgumentInfos();
  }

  @NotNull Visibility getVisibility();

  @Nullable RCompoundStatement getCompoundStatement();
}
