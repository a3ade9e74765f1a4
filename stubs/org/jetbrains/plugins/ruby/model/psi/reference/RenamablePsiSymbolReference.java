// Stand-in for the Ruby plugin's RenamablePsiSymbolReference: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.refactoring.rename.api.RenameUsage;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

/** A reference rename rewrites: its range gets the text the function makes of the new name. */
public interface RenamablePsiSymbolReference extends SearchablePsiSymbolReference {
  default @NotNull RenameUsage getRenameUsage(@NotNull Function<String, String> usageTextByName) {
    return PsiUsageFactory.renamableUsage(getUsage(), usageTextByName);
  }
}
