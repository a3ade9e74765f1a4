/*
 * Builds the quick-documentation hint and the popup presentation for an RBS attribute declaration.
 * The hint is assembled in a fixed order: the owning container's qualified name with its type
 * variables, a line break, then a signature line made of an optional private modifier, the attr
 * keyword, an optional self prefix, the name, an optional backing variable in parentheses, and the
 * resolved type. All lookups use the project and search scope kept by the base class.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

final class RbsAttributeDocumentationTarget extends RbsDocumentationTargetBase<RbsAttributeSymbol> {
  RbsAttributeDocumentationTarget(@NotNull Project project, @NotNull RbsAttributeSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NlsContexts.HintText @NotNull String computeDocumentationHint() {
    @Nls StringBuilder sb = new StringBuilder();
    sb.append(RbsDocumentationChunk.fqn(mySymbol.getContainerFqn()));
    sb.append(RbsDocumentationChunk.typeVariables(myProject, mySymbol.getContainerSymbol().getTypeVariableSymbols(myProject, mySearchScope), true));
    sb.append(HtmlChunk.br());
    // Only private visibility gets a prefix; every other visibility prints no modifier.
    if (mySymbol.getVisibility() == RbsVisibility.PRIVATE_VISIBILITY) {
      sb.append(RbsDocumentationChunk.keyword("private")).append(" ");
    }
    // The switch expression has no default, so it must name every attribute kind; adding a kind to
    // the enum without a case here fails compilation.
    String keyword = switch (mySymbol.getAttributeType()) {
      case ATTRIBUTE_ACCESSOR -> "attr_accessor";
      case ATTRIBUTE_READER -> "attr_reader";
      case ATTRIBUTE_WRITER -> "attr_writer";
    };
    sb.append(RbsDocumentationChunk.keyword(keyword)).append(" ");
    // Singleton declarations show "self." before the name, e.g. attr_reader self.count.
    if (mySymbol.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
      sb.append(RbsDocumentationChunk.keyword("self")).append(RbsDocumentationChunk.operation("."));
    }
    sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.METHOD_NAME, mySymbol.getName()));
    // The parentheses are printed even when the variable name is null, which gives "()"; with name
    // foo and variable bar the line reads attr_reader foo (@bar).
    if (mySymbol.isOverridesAttributeVariable()) {
      sb.append(" ").append(RbsDocumentationChunk.parentheses("("));
      String attributeVariableName = mySymbol.getAttributeVariableName();
      if (attributeVariableName != null) {
        sb.append(RbsDocumentationChunk.highlighted(RubyHighlighter.IVAR, "@" + attributeVariableName));
      }
      sb.append(RbsDocumentationChunk.parentheses(")"));
    }
    // The declared signature goes through a resolver built from the same project and scope before
    // it is rendered.
    sb.append(RbsDocumentationChunk.operation(":")).append(" ")
      .append(RbsDocumentationChunk.typeSignature(mySymbol.getTypeSignature(myProject, mySearchScope).apply(new RbsTypeSignatureResolver(myProject, mySearchScope))));

    return sb.toString();
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    // The presentation shows the short name, not the container-qualified one.
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull Pointer<RbsAttributeDocumentationTarget> createPointer() {
    // The project is copied to a local so the lambda holds only the project, not this target.
    var project = myProject;
    // Dereferencing gives null when the symbol cannot be restored or the project has been
    // disposed.
    return Pointer.delegatingPointer(mySymbol.createPointer(), it -> !project.isDisposed()? new RbsAttributeDocumentationTarget(project, it):null);
  }
}
