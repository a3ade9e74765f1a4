/*
 * Builds the documentation hint for an RBS method alias. The first line holds the container's
 * qualified name and type variables. After a line break come the alias keyword, the new name and
 * the target name. The self. prefix is written before both names under the same singleton check.
 * Presentation and pointer follow the pattern of the other targets: the short name with its icon,
 * and a pointer that yields null once the project is disposed.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.model.Pointer;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

/**
 * As an RBS example, assume the following:
 * <p>
 * <pre>{@code
 * class Foo
 *   alias foo bar
 * end
 * }</pre>
 * <p>
 * The computed documentation looks like the following:
 * <p>
 * <code>Foo
 * <br for="html"/><code style="color: blue;">alias</code> foo bar</code>
 */
final class RbsMethodAliasDocumentationTarget extends RbsDocumentationTargetBase<RbsMethodAliasSymbol> {

  RbsMethodAliasDocumentationTarget(@NotNull Project project, @NotNull RbsMethodAliasSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();

    sb.append(RbsDocumentationChunk.fqn(mySymbol.getContainerFqn()));

    // Type variables come from the container symbol, not the alias, so the first line reads like
    // the enclosing header, e.g. Foo in the example.
    sb.append(RbsDocumentationChunk.typeVariables(myProject, mySymbol.getContainerSymbol().getTypeVariableSymbols(myProject, mySearchScope), true));

    sb.append(HtmlChunk.br());
    sb.append(RbsDocumentationChunk.keyword("alias")).append(" ");

    if (mySymbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      sb.append(RbsDocumentationChunk.keyword("self"))
        .append(RbsDocumentationChunk.operation("."));
    }

    sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.METHOD_NAME, mySymbol.getName())).append(" ");

    // The check is repeated so the target name carries the prefix too: a singleton alias foo bar
    // renders as alias self.foo self.bar.
    if (mySymbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      sb.append(RbsDocumentationChunk.keyword("self"))
        .append(RbsDocumentationChunk.operation("."));
    }

    String targetName = mySymbol.getTargetName();
    // A null target name yields a ? highlighted as a bad character instead of failing, so the hint
    // still renders without the aliased name.
    if (targetName != null) {
      sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.METHOD_NAME, targetName));
    }
    else {
      sb.append(RbsDocumentationChunk.highlighted(HighlighterColors.BAD_CHARACTER, "?"));
    }

    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }

  @Override
  public @NotNull Pointer<RbsMethodAliasDocumentationTarget> createPointer() {
    final Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed()
                                           ? new RbsMethodAliasDocumentationTarget(project, it) : null);
  }
}
