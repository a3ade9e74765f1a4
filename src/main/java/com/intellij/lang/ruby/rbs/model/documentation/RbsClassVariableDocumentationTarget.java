/*
 * Builds the quick-documentation hint and presentation for an RBS class variable: the hint is the
 * variable's full name, highlighted as a class variable, followed by a colon and its resolved
 * type.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

final class RbsClassVariableDocumentationTarget extends RbsDocumentationTargetBase<RbsClassVariableSymbol> {
  RbsClassVariableDocumentationTarget(@NotNull Project project, @NotNull RbsClassVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NlsContexts.HintText @NotNull String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();
    // The hint uses the full name, while the presentation below uses the short name.
    sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.CVAR, mySymbol.getFullName()))
      .append(RbsDocumentationChunk.operation(":")).append(" ");
    // The signature is resolved with the inherited project and search scope before being rendered.
    sb.append(RbsDocumentationChunk.typeSignature(mySymbol.getTypeSignature(myProject, mySearchScope).apply(new RbsTypeSignatureResolver(myProject, mySearchScope))));
    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull Pointer<RbsClassVariableDocumentationTarget> createPointer() {
    var project = myProject;
    // Dereferencing yields null when the symbol cannot be restored or the project has been
    // disposed, so callers must handle a missing target.
    return Pointer.delegatingPointer(mySymbol.createPointer(), it -> !project.isDisposed()? new RbsClassVariableDocumentationTarget(project, it):null);
  }
}
