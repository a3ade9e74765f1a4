// Stand-in for the Ruby plugin's RenamablePsiSymbolDeclaration: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.refactoring.rename.api.RenameUsage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

/** A declaration that rename rewrites; by default its usage range gets the new name. */
public interface RenamablePsiSymbolDeclaration extends SearchablePsiSymbolDeclaration {
  default @NotNull RenameUsage getRenameUsage() {
    return PsiUsageFactory.renamableUsage(getUsage());
  }
}
