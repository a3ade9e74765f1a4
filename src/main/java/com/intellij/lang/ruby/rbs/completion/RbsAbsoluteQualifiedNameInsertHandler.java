/*
 * Completion insert handler, shared as one stateless instance, that runs after a lookup item has
 * been inserted into an RBS qualified name. It finds the PSI element just before the caret and
 * takes the last qualified-name symbol reference in it. When completion was confirmed with Tab, it
 * deletes the text from the caret to the end of that reference, so the rest of the old name is
 * replaced.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;

final class RbsAbsoluteQualifiedNameInsertHandler implements InsertHandler<LookupElement> {
  static final InsertHandler<LookupElement> INSTANCE = new RbsAbsoluteQualifiedNameInsertHandler();

  private RbsAbsoluteQualifiedNameInsertHandler() {
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    // Stepping back one character from the tail offset lands inside the text just inserted.
    // Math.max keeps the offset at 0 when the tail is at the start of the file.
    final PsiElement element = PsiUtilCore.getElementAtOffset(context.getFile(), Math.max(0, context.getTailOffset() - 1));
    final RbsQualifiedNameSymbolReference reference =
      ContainerUtil.iterateAndGetLastItem(ExtensionsKt.findSymbolReferencesInElement(element, RbsQualifiedNameSymbolReference.class));
    if (reference == null) return;

    // On Tab, replace the rest of the existing qualified name
    if (context.getCompletionChar() == '\t') {
      final int startOffset = context.getTailOffset();
      final int tailOffset = reference.getElement().getTextRange().getEndOffset();

      // Equal offsets mean no old text follows the caret, so no deletion is made.
      if (startOffset != tailOffset) {
        context.getDocument().deleteString(startOffset, tailOffset);
      }
    }
  }
}
