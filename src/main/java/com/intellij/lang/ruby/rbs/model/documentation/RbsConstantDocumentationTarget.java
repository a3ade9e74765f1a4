/*
 * Builds the quick-documentation hint and presentation for an RBS constant: the hint is the
 * constant's fully qualified name, a colon, and its declared type resolved in the inherited
 * project and search scope.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

final class RbsConstantDocumentationTarget extends RbsDocumentationTargetBase<RbsConstantSymbol> {
  RbsConstantDocumentationTarget(@NotNull Project project, @NotNull RbsConstantSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NlsContexts.HintText @NotNull String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();
    // The qualified name keeps the container path in the hint; the presentation shows only the
    // short name.
    sb.append(RbsDocumentationChunk.fqn(mySymbol.getFqn())).append(RbsDocumentationChunk.operation(":")).append(" ");
    // The resolver is created per call from the current project and scope.
    sb.append(RbsDocumentationChunk.typeSignature(mySymbol.getTypeSignature(myProject, mySearchScope).apply(new RbsTypeSignatureResolver(myProject, mySearchScope))));
    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull Pointer<RbsConstantDocumentationTarget> createPointer() {
    var project = myProject;
    // Recreates the target from the restored symbol, or yields null once the project is disposed.
    return Pointer.delegatingPointer(mySymbol.createPointer(), it -> !project.isDisposed()? new RbsConstantDocumentationTarget(project, it):null);
  }
}
