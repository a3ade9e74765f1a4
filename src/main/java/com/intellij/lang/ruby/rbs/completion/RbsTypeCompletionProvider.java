/*
 * Offers keyword types where a type is written. addCompletionsTracked always adds the base types,
 * adds self, instance and class only when a container declaration encloses the position, and
 * always adds true and false. The literals get the low-priority keyword scope, which ranks them
 * below the others, while the rest use the default keyword scope.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

/**
 * Base type keywords; {@code self}, {@code instance} and {@code class} only inside a class, module or interface;
 * the literal types {@code true} and {@code false} rank lower.
 */
final class RbsTypeCompletionProvider extends RubyTrackedCompletionProvider {
  /**
   * Offered at every position this provider runs for.
   */
  private static final List<String> BASE_TYPES = List.of("bool", "untyped", "void", "nil", "top", "bot", "singleton");
  /**
   * Offered only inside a container declaration, because they refer to the enclosing class, module
   * or interface.
   */
  private static final List<String> CONTAINER_TYPES = List.of("self", "instance", "class");
  /**
   * Added with a lower-ranked scope than the other keywords.
   */
  private static final List<String> LITERAL_TYPES = List.of("true", "false");

  static final RbsTypeCompletionProvider INSTANCE = new RbsTypeCompletionProvider();

  private RbsTypeCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    for (String keyword : BASE_TYPES) {
      result.addElement(RbsWeighedLookupElement.fromKeyword(keyword));
    }
    // The search starts at the position's parent, and any enclosing container declaration counts,
    // however deeply nested.
    if (PsiTreeUtil.getParentOfType(parameters.getPosition(), RbsContainerDeclarationElement.class) != null) {
      for (String keyword : CONTAINER_TYPES) {
        result.addElement(RbsWeighedLookupElement.fromKeyword(keyword));
      }
    }
    for (String keyword : LITERAL_TYPES) {
      // KEYWORD_LOW_PRIORITY rather than KEYWORD is what puts these after the base types.
      result.addElement(RbsWeighedLookupElement.fromKeyword(keyword, RbsCompletionScope.KEYWORD_LOW_PRIORITY));
    }
  }
}
