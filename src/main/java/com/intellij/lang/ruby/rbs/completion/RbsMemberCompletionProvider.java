/*
 * Completion provider for members of RBS bodies. Interface-member keywords are always offered, and
 * class- or module-only keywords are added when the caret's direct parent is a class or module
 * declaration. The provider then scans editor tokens backwards from the caret, staying within that
 * declaration, to the nearest public or private keyword. It offers only the visibility keywords
 * that would change the current visibility.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.ruby.rbs.common.util.RbsKeywords;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

final class RbsMemberCompletionProvider extends RubyTrackedCompletionProvider {
  static final RbsMemberCompletionProvider INSTANCE = new RbsMemberCompletionProvider();

  private RbsMemberCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    for (String keyword : RbsKeywords.INTERFACE_MEMBERS) {
      result.addElement(RbsWeighedLookupElement.fromKeyword(keyword));
    }

    final var position = parameters.getPosition();
    final var parent = RbsPsiUtil.getDirectParentClassOrModuleDeclaration(position);

    // Without a direct class or module parent, the provider stops here, so neither class-only
    // members nor visibility keywords are offered.
    if (parent == null) return;

    for (String keyword : RbsKeywords.CLASS_OR_MODULE_ONLY_MEMBERS) {
      result.addElement(RbsWeighedLookupElement.fromKeyword(keyword));
    }

    // Find the nearest preceding visibility keyword inside the enclosing declaration
    int counter = 0;
    // The highlighter iterator walks the editor's lexer tokens backwards, starting one character
    // before the caret. The scan stops at the declaration's start offset, so visibility keywords
    // outside it are ignored.
    for (var iterator = parameters.getEditor().getHighlighter().createIterator(position.getTextOffset() - 1);
         !iterator.atEnd();
         iterator.retreat()) {
      if (iterator.getStart() <= parent.getTextOffset()) break;

      final var type = iterator.getTokenType();
      if (type == RbsElementTypesGenerated.RBS_KPUBLIC) {
        counter++;
        break;
      }
      else if (type == RbsElementTypesGenerated.RBS_KPRIVATE) {
        counter--;
        break;
      }
    }

    // counter is +1 after a preceding public, -1 after private, and 0 when neither is found. For
    // example, after private only public is offered, after public only private, and with no
    // keyword both.
    if (counter < +1) result.addElement(RbsWeighedLookupElement.fromKeyword("public"));
    if (counter > -1) result.addElement(RbsWeighedLookupElement.fromKeyword("private"));
  }
}
