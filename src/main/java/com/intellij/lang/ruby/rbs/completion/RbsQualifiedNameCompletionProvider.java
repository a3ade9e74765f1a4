/*
 * Completes qualified names by finding every RbsQualifiedNameSymbolReference in the element at the
 * caret and letting an RbsCompletableQualifiedNameWrapper around each one add its variants to the
 * shared result set. The references are handled in the order returned, and all of them add to the
 * same result.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

final class RbsQualifiedNameCompletionProvider extends RubyTrackedCompletionProvider {
  static final RbsQualifiedNameCompletionProvider INSTANCE = new RbsQualifiedNameCompletionProvider();

  RbsQualifiedNameCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    var references = ExtensionsKt.findSymbolReferencesInElement(
      parameters.getPosition(),
      RbsQualifiedNameSymbolReference.class
    );

    for (var symbolReference : references) {
      // Checked per reference so that cancelling completion stops the loop between references.
      ProgressManager.checkCanceled();

      // A fresh wrapper is made for each reference, and the same parameters, context and result
      // are passed through unchanged.
      var completableRef = new RbsCompletableQualifiedNameWrapper(symbolReference);
      completableRef.addCompletionVariants(parameters, context, result);
    }
  }
}
