/*
 * Supplies the documentation hint and presentation for a type variable: the owner's text on one
 * line, then the variable. computeDocumentationHint picks the owner text by symbol kind and
 * appends the variable text from RbsDocumentationChunk. createPointer rebuilds the target from the
 * symbol's pointer, yielding null once the project is disposed.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

import static com.intellij.lang.ruby.rbs.model.documentation.RbsDocumentationChunk.*;

/**
 * The owner of the type variable (container, type alias or method), then the variable:
 * <code>Foo<br for="html"/><code style="color: blue;">out</code> T &lt; Comparable</code>
 */
final class RbsTypeVariableDocumentationTarget extends RbsDocumentationTargetBase<RbsTypeVariableSymbol> {
  RbsTypeVariableDocumentationTarget(@NotNull Project project, @NotNull RbsTypeVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull @NlsContexts.HintText String computeDocumentationHint() {
    // Container and type alias variables show the owner's fqn, method variables the highlighted
    // method name; any other kind gives no owner.
    String owner = switch (mySymbol) {
      // doIfNotNull gives null when the variable has no owner symbol, which drops the owner line.
      case RbsContainerTypeVariableSymbol s -> ObjectUtils.doIfNotNull(s.getContainerSymbol(), it -> fqn(it.getFqn()));
      case RbsTypeAliasTypeVariableSymbol s -> ObjectUtils.doIfNotNull(s.getTypeAliasSymbol(), it -> fqn(it.getFqn()));
      // doIfCast gives null unless the method symbol is a PresentableSymbol, so a method that
      // cannot present its name gives no owner line.
      case RbsMethodTypeVariableSymbol s -> ObjectUtils.doIfCast(s.getMethodSymbol(), PresentableSymbol.class,
                                                                 it -> highlighted(RubyHighlighter.METHOD_NAME, it.getPresentation().name()));
      default -> null;
    };
    String typeVariable = typeVariable(myProject, mySymbol);
    // With no owner only the variable is shown; otherwise a line break separates the two, as in
    // Foo, then out T < Comparable.
    return owner == null ? typeVariable : owner + HtmlChunk.br() + typeVariable;
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull Pointer<RbsTypeVariableDocumentationTarget> createPointer() {
    Project project = myProject;
    // Captures only the project, so the pointer keeps no reference to this target.
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed() ? new RbsTypeVariableDocumentationTarget(project, it) : null);
  }
}
