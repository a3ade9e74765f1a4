/*
 * Renders the documentation hint and presentation for an RBS interface symbol. The hint holds the
 * interface keyword, the fully qualified name and the interface's type variables, looked up in the
 * inherited search scope. The presentation shows the short name and icon, and the pointer restores
 * the target from the symbol pointer unless the project has been disposed.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * As an RBS example, assume the following:
 * <p>
 * <pre>{@code
 * interface Foo
 * end
 * }
 * </pre>
 * <p>
 * The computed documentation looks like the following:
 * <p>
 * <code><code style="color: blue;">interface</code> Foo</code>
 */
final class RbsInterfaceDocumentationTarget extends RbsDocumentationTargetBase<RbsInterfaceSymbol> {

  RbsInterfaceDocumentationTarget(@NotNull Project project, @NotNull RbsInterfaceSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();

    sb.append(RbsDocumentationChunk.keyword("interface")).append(" ")
      .append(RbsDocumentationChunk.fqn(mySymbol.getFqn()));

    // Type variables are appended directly after the name with no separator. Unlike the alias and
    // method targets, this call omits the extra boolean argument they pass.
    sb.append(RbsDocumentationChunk.typeVariables(myProject, mySymbol.getTypeVariableSymbols(myProject, mySearchScope)));

    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }

  @Override
  public @NotNull Pointer<RbsInterfaceDocumentationTarget> createPointer() {
    final Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed()
                                           ? new RbsInterfaceDocumentationTarget(project, it) : null);
  }
}
