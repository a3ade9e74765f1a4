// Stand-in for the Ruby plugin's RubyAssociatedDeclarationProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.navigation;

import com.intellij.model.Symbol;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Gives the Ruby declarations a signature (e.g. in RBS) describes. */
public interface RubyAssociatedDeclarationProvider {
  ExtensionPointName<RubyAssociatedDeclarationProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyAssociatedDeclarationProvider");

  @NotNull List<? extends Symbol> getAssociatedDeclarations(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Symbol signature);

  boolean isAvailable(@NotNull Project project, @NotNull PsiFile file);
}
