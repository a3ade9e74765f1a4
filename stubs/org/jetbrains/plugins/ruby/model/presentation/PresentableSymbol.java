// Stand-in for the Ruby plugin's PresentableSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.presentation;

import com.intellij.model.Symbol;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.util.TypeArguments;

public interface PresentableSymbol extends Symbol {
  ExtensionPointName<Customizer<?>> CUSTOMIZER_EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.presentableSymbolCustomizer");

  @NotNull SymbolPresentation getPresentation();

  /** The presentation with the icon a registered customizer gives for this symbol, if any. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  default @NotNull SymbolPresentation getPresentation(@NotNull Project project, @NotNull SearchScope searchScope) {
    SymbolPresentation presentation = getPresentation();
    for (Customizer customizer : CUSTOMIZER_EP_NAME.getExtensionList()) {
      if (!TypeArguments.of(customizer, Customizer.class, PresentableSymbol.class).isInstance(this)) continue;
      Icon icon = customizer.getIcon(project, searchScope, this);
      if (icon != null) return presentation.withIcon(icon);
    }
    return presentation;
  }

  interface Customizer<T extends PresentableSymbol> {
    @Nullable Icon getIcon(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull T symbol);
  }
}
