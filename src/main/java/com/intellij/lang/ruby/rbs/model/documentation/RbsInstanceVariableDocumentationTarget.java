/*
 * Produces the documentation hint and presentation for an RBS instance variable symbol, for both
 * plain and singleton declarations. The hint joins an optional self. prefix, the highlighted name,
 * a colon and the resolved type signature. The presentation pairs the symbol's short name with its
 * icon. The pointer rebuilds the target from the symbol's pointer while the project is alive.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

/**
 * As an RBS example, assume the following:
 * <p>
 * <pre>{@code
 * class Foo[X, Y]
 *   @x: X
 *   self.@x: X
 * end
 * }
 * </pre>
 * <p>
 * The computed documentation looks like the following:
 * <p>
 * <code><code style="color: gray;">self.</code>@x<b><code style="color: blue;">:</code></b> X</code>
 */
final class RbsInstanceVariableDocumentationTarget extends RbsDocumentationTargetBase<RbsInstanceVariableSymbol> {

  RbsInstanceVariableDocumentationTarget(@NotNull Project project, @NotNull RbsInstanceVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();

    // Only singleton declarations, such as self.@x in the class example, get the self. prefix; a
    // plain @x starts directly with the name.
    if (mySymbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      sb.append(RbsDocumentationChunk.keyword("self"))
        .append(RbsDocumentationChunk.operation("."));
    }

    sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.IVAR, mySymbol.getFullName()))
      .append(RbsDocumentationChunk.operation(":"))
      .append(" ");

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
  public @NotNull Pointer<RbsInstanceVariableDocumentationTarget> createPointer() {
    final Project project = myProject;
    // The lambda captures the local project rather than this target, and dereferencing yields null
    // once that project is disposed.
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed()
                                           ? new RbsInstanceVariableDocumentationTarget(project, it) : null);
  }
}
