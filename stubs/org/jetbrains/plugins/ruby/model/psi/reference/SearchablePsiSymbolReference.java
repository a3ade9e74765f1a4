// Stand-in for the Ruby plugin's SearchablePsiSymbolReference: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.psi.PsiSymbolReference;

import org.jetbrains.annotations.NotNull;

/** A reference that find usages reports as a usage. */
public interface SearchablePsiSymbolReference extends PsiSymbolReference {
  @NotNull PsiUsage getUsage();
}
