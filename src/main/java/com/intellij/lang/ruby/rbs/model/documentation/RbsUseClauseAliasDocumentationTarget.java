/*
 * Supplies the documentation hint and presentation for the alias created by a use clause.
 * computeDocumentationHint shows the alias's target fqn and then the alias's own fqn, while
 * createPointer rebuilds the target from the symbol's pointer until the project is disposed.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.model.documentation.RbsDocumentationChunk.*;

/**
 * <code><code style="color: blue;">use</code> Foo::Bar <code style="color: blue;">as</code> Baz</code>
 */
final class RbsUseClauseAliasDocumentationTarget extends RbsDocumentationTargetBase<RbsUseClauseAliasSymbol> {
  RbsUseClauseAliasDocumentationTarget(@NotNull Project project, @NotNull RbsUseClauseAliasSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    // The target comes before "as" and the alias after it, giving use Foo::Bar as Baz.
    return keyword("use") + " " + fqn(mySymbol.getTargetFqn()) + " " + keyword("as") + " " + fqn(mySymbol.getFqn());
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull Pointer<RbsUseClauseAliasDocumentationTarget> createPointer() {
    Project project = myProject;
    // Captures only the project; once it is disposed the restored pointer yields null instead of a
    // target.
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed() ? new RbsUseClauseAliasDocumentationTarget(project, it) : null);
  }
}
