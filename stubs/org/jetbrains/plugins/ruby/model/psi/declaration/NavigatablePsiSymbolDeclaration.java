// Stand-in for the Ruby plugin's NavigatablePsiSymbolDeclaration: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

public interface NavigatablePsiSymbolDeclaration extends PsiSymbolDeclaration {
  @NotNull NavigationTarget getNavigationTarget();
}
