// Stand-in for the Ruby plugin's SearchablePsiSymbolDeclaration: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.psi.PsiSymbolDeclaration;

import org.jetbrains.annotations.NotNull;

/** A declaration that find usages reports as a usage. */
public interface SearchablePsiSymbolDeclaration extends PsiSymbolDeclaration {
  @NotNull PsiUsage getUsage();
}
