/*
 * After a qualified-name lookup item is inserted, rewrites the inserted text to a relative name
 * that resolves only to the chosen symbol. On replace-select it also deletes what remains of the
 * old reference. The handler finds the reference at the last inserted character and asks
 * RbsCompletionUtil for candidate relative names based on the use clauses and the owning
 * container. It resolves each candidate with RbsResolveUtil and writes in the first one whose
 * every resolution matches the item's fully qualified name.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;

final class RbsQualifiedNameInsertHandler implements InsertHandler<LookupElement> {
  static final InsertHandler<LookupElement> INSTANCE = new RbsQualifiedNameInsertHandler();

  private RbsQualifiedNameInsertHandler() {}

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    // Stepping back one character lands on the last inserted character; Math.max keeps the offset
    // at 0 when the tail is at the file start.
    var element = PsiUtilCore.getElementAtOffset(context.getFile(), Math.max(0, context.getTailOffset() - 1));

    // When the element holds several qualified-name references, the last one is used.
    var reference = ContainerUtil.iterateAndGetLastItem(ExtensionsKt.findSymbolReferencesInElement(
      element,
      RbsQualifiedNameSymbolReference.class
    ));
    if (reference == null) return;

    var project = context.getProject();
    var searchScope = element.getResolveScope();
    var owner = reference.getContainerFqn();
    // A lookup string such as "::Foo" loses its leading "::" before Fqn.of, so it is compared as
    // "Foo".
    var qualifiedName = Fqn.of(StringUtil.trimStart(item.getLookupString(), "::"));
    var completionTargets = reference.getCompletionTargets();

    for (var referenceText : RbsCompletionUtil.getCandidateRelativeQualifiedNames(RbsPsiUtil.getUseClauseTypes(element),
                                                                                  owner,
                                                                                  qualifiedName)) {
      // Reaching a candidate equal to the inserted text ends the search and leaves the inserted
      // text as it is.
      if (referenceText.equals(item.getLookupString())) break;

      var result = RbsResolveUtil.resolveQualifiedName(project, searchScope, owner, referenceText, completionTargets, element);
      // An empty result or any referent that is not an equivalent qualified-name symbol rejects
      // the candidate, so a name that is ambiguous at this point is never written in.
      if (!result.isEmpty() &&
          ContainerUtil.and(result, referent -> referent instanceof RbsQualifiedNameSymbol qns && qns.getFqn().isEquivalentTo(qualifiedName))) {
        // On replace-select the replaced range runs to the end of the reference element, so the
        // rest of the old name is overwritten as well.
        var tailOffset = context.getCompletionChar() == Lookup.REPLACE_SELECT_CHAR ?
                         reference.getElement().getTextRange().getEndOffset() :
                         context.getTailOffset();
        context.getDocument().replaceString(context.getStartOffset(), tailOffset, referenceText);
        // Committing brings the PSI in line with the edited document after the replacement.
        context.commitDocument();

        break;
      }
    }

    // On replace-select, any text between the new tail and the end of the reference element is
    // removed; nothing is deleted when the two offsets are already equal.
    if (context.getCompletionChar() == Lookup.REPLACE_SELECT_CHAR) {
      var start = context.getTailOffset();
      var end = reference.getElement().getTextRange().getEndOffset();
      if (start != end) {
        context.getDocument().deleteString(start, end);
      }
    }
  }
}
