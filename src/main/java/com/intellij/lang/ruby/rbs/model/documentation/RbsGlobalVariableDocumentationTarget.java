/*
 * Builds the quick documentation hint and the navigation presentation for an RBS global variable
 * symbol. The hint is HTML text made of the highlighted variable name, a colon operator chunk and
 * the variable's type signature, resolved against the inherited project and search scope. The
 * pointer re-creates the target from the symbol's own pointer and yields null once the project is
 * disposed.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

/**
 * As an RBS example, assume the following:
 * <p>
 * <pre>{@code
 * $NUM_PROCESSORS: Integer
 * }</pre>
 * <p>
 * The computed documentation looks like the following:
 * <p>
 * <code>$NUM_PROCESSORS<b><code style="color: blue;">:</code></b> Integer</code>
 */
final class RbsGlobalVariableDocumentationTarget extends RbsDocumentationTargetBase<RbsGlobalVariableSymbol> {

  RbsGlobalVariableDocumentationTarget(@NotNull Project project, @NotNull RbsGlobalVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();

    sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.GVAR, mySymbol.getFullName()))
      .append(RbsDocumentationChunk.operation(":"))
      .append(" ");

    // The declared type signature goes through a fresh resolver bound to the same project and
    // scope before formatting, so type names in the hint are resolved within that scope.
    sb.append(RbsDocumentationChunk.typeSignature(mySymbol.getTypeSignature(myProject, mySearchScope).apply(new RbsTypeSignatureResolver(myProject, mySearchScope))));

    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }

  @Override
  public @NotNull Pointer<RbsGlobalVariableDocumentationTarget> createPointer() {
    // Copying the field into a local lets the lambda capture only the project, not this target
    // instance.
    final Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed()
                                           ? new RbsGlobalVariableDocumentationTarget(project, it) : null);
  }
}
