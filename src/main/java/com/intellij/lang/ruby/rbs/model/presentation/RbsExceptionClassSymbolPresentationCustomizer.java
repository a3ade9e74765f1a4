/*
 * Supplies an exception-class icon for RBS class symbols. The icon is chosen when the symbol is
 * the Exception symbol itself or has that symbol among the superclasses visible in the given
 * project and scope; otherwise no icon is given.
 */
package com.intellij.lang.ruby.rbs.model.presentation;

import com.intellij.icons.AllIcons;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.indexing.DumbModeAccessType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;

public final class RbsExceptionClassSymbolPresentationCustomizer implements PresentableSymbol.Customizer<RbsClassSymbol> {

  @Override
  public @Nullable Icon getIcon(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RbsClassSymbol symbol) {
    // The superclass walk needs index data, so it runs under RELIABLE_DATA_ONLY dumb-mode access
    // rather than requiring indexing to be finished.
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode((ThrowableComputable<Icon, RuntimeException>)() -> {
      // Checked first, so the root class gets the icon without any superclass walk.
      if (symbol.equals(RbsSymbols.EXCEPTION_SYMBOL)) {
        return AllIcons.Nodes.ExceptionClass;
      }
      boolean isException = symbol.allSuperclasses(project, searchScope).anyMatch(superclass -> superclass.equals(
        RbsSymbols.EXCEPTION_SYMBOL));
      // Null means this customizer adds no icon for classes that do not derive from Exception.
      return isException ? AllIcons.Nodes.ExceptionClass : null;
    });
  }
}
