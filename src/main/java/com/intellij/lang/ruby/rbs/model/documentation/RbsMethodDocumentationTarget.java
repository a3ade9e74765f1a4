/*
 * Builds the documentation hint and presentation for an RBS method symbol. The hint starts with
 * the container's qualified name and type variables. On a new line follow an optional private
 * keyword, def, an optional self. prefix, the highlighted name, a colon and every overload
 * signature. Each overload after the first starts a new line, indented by the default indent size
 * for RBS files and led by a | operator. The pointer restores the target from the symbol pointer
 * while the project is not disposed.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

/**
 * As an RBS example, assume the following:
 * <p>
 * <pre>{@code
 * class Foo
 *   def add: (Integer, Integer) -> Integer
 *          | (Float, Float) -> Float
 * end
 * }</pre>
 * <p>
 * The computed documentation looks like the following:
 * <p>
 * <code>Foo
 * <br for="html"/><code style="color: blue;">def</code> add<b><code style="color: blue;">:</code></b> (Integer, Integer) → Integer
 *   <b><code style="color: blue;">|</code></b> (Float, Float) → Float</code>
 */
final class RbsMethodDocumentationTarget extends RbsDocumentationTargetBase<RbsMethodSymbol> {

  RbsMethodDocumentationTarget(@NotNull Project project, @NotNull RbsMethodSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();

    sb.append(RbsDocumentationChunk.fqn(mySymbol.getContainerFqn()));

    sb.append(RbsDocumentationChunk.typeVariables(myProject, mySymbol.getContainerSymbol().getTypeVariableSymbols(myProject, mySearchScope), true));

    sb.append(HtmlChunk.br());

    // Only private visibility is shown; any other visibility value adds no keyword.
    if (mySymbol.getVisibility() == RbsVisibility.PRIVATE_VISIBILITY) {
      sb.append(RbsDocumentationChunk.keyword("private")).append(" ");
    }

    sb.append(RbsDocumentationChunk.keyword("def")).append(" ");

    if (mySymbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      sb.append(RbsDocumentationChunk.keyword("self"))
        .append(RbsDocumentationChunk.operation("."));
    }

    sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.METHOD_NAME, mySymbol.getName()));

    sb.append(RbsDocumentationChunk.operation(":")).append(" ");

    List<RbsMethodTypeSignature> signatures = mySymbol.getMethodTypeSignatures(myProject, mySearchScope);
    // With no signatures the hint ends with a bad-character ?, and the loop below appends nothing.
    if (signatures.isEmpty()) {
      sb.append(RbsDocumentationChunk.highlighted(HighlighterColors.BAD_CHARACTER, "?"));
    }

    // The indent is one non-breaking space entity per indent column from the default code style
    // for RBS files; an indent size of 2 gives two entities. This keeps the | visibly indented in
    // HTML, where ordinary spaces would collapse.
    final String indent = HtmlChunk.nbsp().toString().repeat(CodeStyleSettings.getDefaults().getIndentSize(RbsFileType.INSTANCE));
    Iterator<RbsMethodTypeSignature> it = signatures.iterator();
    while (it.hasNext()) {
      sb.append(RbsDocumentationChunk.typeSignature(it.next().apply(new RbsTypeSignatureResolver(myProject, mySearchScope))));
      // The separator goes only between signatures. With two overloads the output is the first
      // signature, then a break, indent and |, then the second, with no separator after the last.
      if (it.hasNext()) {
        sb.append(HtmlChunk.br())
          .append(indent)
          .append(RbsDocumentationChunk.operation("|"))
          .append(" ");
      }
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
  public @NotNull Pointer<RbsMethodDocumentationTarget> createPointer() {
    final Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed()
                                           ? new RbsMethodDocumentationTarget(project, it) : null);
  }
}
