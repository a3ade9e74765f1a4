/*
 * Supplies the documentation hint and presentation for a type alias symbol.
 * computeDocumentationHint resolves the alias's type signature in the project and search scope
 * held by the base class. It then joins the keyword, the fqn, the type variables, "=" and the
 * resolved type using RbsDocumentationChunk helpers. createPointer rebuilds the target from the
 * symbol's pointer and yields null once the project is disposed.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.model.documentation.RbsDocumentationChunk.*;

/**
 * <code><code style="color: blue;">type</code> list[T] = Array[T]</code>
 */
final class RbsTypeAliasDocumentationTarget extends RbsDocumentationTargetBase<RbsTypeAliasSymbol> {
  RbsTypeAliasDocumentationTarget(@NotNull Project project, @NotNull RbsTypeAliasSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    // The signature is resolved anew each time a hint is computed, using the same search scope as
    // the type variables.
    var type = mySymbol.getTypeSignature(myProject, mySearchScope).apply(new RbsTypeSignatureResolver(myProject, mySearchScope));
    return keyword("type") + " " + fqn(mySymbol.getFqn()) + typeVariables(myProject, mySymbol.getTypeVariableSymbols(myProject, mySearchScope)) +
           " " + operation("=") + " " + typeSignature(type);
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull Pointer<RbsTypeAliasDocumentationTarget> createPointer() {
    Project project = myProject;
    // The lambda captures only the project and builds a fresh target from the restored symbol, so
    // it holds no reference to this target.
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed() ? new RbsTypeAliasDocumentationTarget(project, it) : null);
  }
}
