/*
 * Builds the hint for a module method as HTML. The first line is the containing module's qualified
 * name with its type variables. The second is "def self?.name: " followed by the method's type
 * signatures. Each overload is resolved against the project and search scope and placed on its own
 * indented line prefixed with "|". A method with no signatures shows a highlighted "?" instead.
 * Presentation and pointer follow the same pattern as the other documentation targets.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

import static com.intellij.lang.ruby.rbs.model.documentation.RbsDocumentationChunk.*;

final class RbsModuleMethodDocumentationTarget extends RbsDocumentationTargetBase<RbsModuleMethodSymbol> {
  RbsModuleMethodDocumentationTarget(@NotNull Project project, @NotNull RbsModuleMethodSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    StringBuilder sb = new StringBuilder();
    sb.append(fqn(mySymbol.getContainerFqn()));
    sb.append(typeVariables(myProject, mySymbol.getContainerSymbol().getTypeVariableSymbols(myProject, mySearchScope), true));
    sb.append(HtmlChunk.br());

    sb.append(keyword("def")).append(" ");
    // "self?." is the RBS form for a method callable both on the module and on instances that
    // include it.
    sb.append(keyword("self")).append(operation("?."));
    sb.append(highlighted(RubyHighlighter.METHOD_NAME, mySymbol.getName()));
    sb.append(operation(":")).append(" ");

    var methodTypeSignatures = mySymbol.getMethodTypeSignatures(myProject, mySearchScope);
    // With no signatures the loop below never runs, so the "?" is all that follows the colon.
    if (methodTypeSignatures.isEmpty()) {
      sb.append(highlighted(HighlighterColors.BAD_CHARACTER, "?"));
    }

    // The continuation indent is the default RBS code-style indent size, written as non-breaking
    // spaces. For example, an indent size of 2 puts two nbsp entities before each "|".
    String spacing = HtmlChunk.nbsp().toString().repeat(CodeStyleSettings.getDefaults().getIndentSize(RbsFileType.INSTANCE));
    for (var it = methodTypeSignatures.iterator(); it.hasNext(); ) {
      RbsMethodTypeSignature next = it.next();
      // A new resolver is built for each signature rather than shared across the loop.
      RbsTypeSignatureResolver resolver = new RbsTypeSignatureResolver(myProject, mySearchScope);
      sb.append(typeSignature(next.apply(resolver)));

      // Breaks go only between overloads, so three signatures produce two line breaks, each
      // followed by the indent and "| ".
      if (it.hasNext()) {
        sb.append(HtmlChunk.br())
          .append(spacing)
          .append(operation("|"))
          .append(" ");
      }
    }

    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation
      .builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }

  @Override
  public @NotNull Pointer<RbsModuleMethodDocumentationTarget> createPointer() {
    Project project = myProject;
    return Pointer.delegatingPointer(
      mySymbol.createPointer(), (symbol) -> !project.isDisposed() ? new RbsModuleMethodDocumentationTarget(project, symbol) : null
    );
  }
}
