/*
 * Maps a platform Symbol to the documentation target that renders it, or returns null. The
 * interface method delegates to a static entry point so the lookup can also be called without an
 * instance. Dispatch is a chain of instanceof checks that returns on the first match. A symbol
 * matching several listed types therefore gets the target of the earliest check. Instance
 * variables and methods that carry an original declaration are redirected recursively, so their
 * documentation is that of the declaring symbol.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.documentation.DocumentationTarget;
import com.intellij.platform.backend.documentation.SymbolDocumentationTargetProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsSymbolDocumentationTargetProvider implements SymbolDocumentationTargetProvider {
  @Override
  public @Nullable DocumentationTarget documentationTarget(@NotNull Project project, @NotNull Symbol symbol) {
    return getDocumentationTarget(project, symbol);
  }

  public static @Nullable DocumentationTarget getDocumentationTarget(@NotNull Project project, @NotNull Symbol symbol) {
    // Symbols from other languages end here before any RBS-specific check.
    if (!(symbol instanceof RbsSymbol)) {
      return null;
    }

    // Reordering these checks changes the result for any symbol that satisfies more than one of
    // them.
    if (symbol instanceof RbsAttributeSymbol s) {
      return new RbsAttributeDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsClassSymbol s) {
      return new RbsClassDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsClassVariableSymbol s) {
      return new RbsClassVariableDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsConstantSymbol s) {
      return new RbsConstantDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsGlobalVariableSymbol s) {
      return new RbsGlobalVariableDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsInstanceVariableSymbol s) {
      // When a declaration exists, the result is whatever the dispatch returns for it, which may
      // be a different target kind. The recursion ends at a symbol that has no original
      // declaration or is of a kind that is not redirected.
      RbsSymbol originalDeclaration = s.getOriginalDeclaration();
      return originalDeclaration != null
             ? getDocumentationTarget(project, originalDeclaration)
             : new RbsInstanceVariableDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsInterfaceSymbol s) {
      return new RbsInterfaceDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsMethodAliasSymbol s) {
      return new RbsMethodAliasDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsMethodSymbol s) {
      // Redirects the same way as instance variables. Only a method with no original declaration
      // gets its own method target.
      RbsSymbol originalDeclaration = s.getOriginalDeclaration();
      return originalDeclaration != null
             ? getDocumentationTarget(project, originalDeclaration)
             : new RbsMethodDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsModuleMethodSymbol s) {
      return new RbsModuleMethodDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsModuleSymbol s) {
      return new RbsModuleDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsParameterSymbol s) {
      return new RbsParameterDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsTypeAliasSymbol s) {
      return new RbsTypeAliasDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsTypeVariableSymbol s) {
      return new RbsTypeVariableDocumentationTarget(project, s);
    }
    if (symbol instanceof RbsUseClauseAliasSymbol s) {
      return new RbsUseClauseAliasDocumentationTarget(project, s);
    }
    // An RBS symbol of a kind not listed above ends up here and gets no documentation target.
    return null;
  }
}
