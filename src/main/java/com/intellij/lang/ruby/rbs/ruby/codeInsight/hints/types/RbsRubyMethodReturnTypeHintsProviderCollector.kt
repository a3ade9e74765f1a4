/*
 * Shows the RBS-declared return type of a Ruby method as an arrow followed by a clickable type
 * after the method header. It acts only on RMethod elements. It picks an anchor, then looks up the
 * return signature in the method's resolve scope, allowing dumb-mode lookups of reliable data.
 * Where the anchor ends a line, the hint goes at the line's end; otherwise it goes inline right
 * after the anchor.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.EndOfLinePosition
import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayPosition
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.DocumentUtil
import com.intellij.util.indexing.DumbModeAccessType
import com.intellij.util.ui.UIUtil
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RFunctionArgumentList
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod

internal class RbsRubyMethodReturnTypeHintsProviderCollector(
  private val project: Project,
) : RbsRubySharedBypassCollector {
  override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
    if (element !is RMethod) return
    val searchScope = element.resolveScope
    // The hint goes after the closing parenthesis, else after the argument list, else after the method name
    val anchor = (element.argumentList as? RFunctionArgumentList)
                   ?.let { PsiTreeUtil.findSiblingForward(it, RubyTokenTypes.tRPAREN, null) }
                 ?: element.argumentList
                 ?: element.methodName
                 ?: return

    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode {
      RbsRubyTypeSignatureUtil.findMethodReturnTypeSignature(project, searchScope, element)
        .ifPresent { ctx, signature ->
          val document = element.containingFile?.let { PsiDocumentManager.getInstance(project).getDocument(it) }
          val anchorEndOffset = anchor.textRange.endOffset
          val position: InlayPosition =
            if (document != null && DocumentUtil.isAtLineEnd(anchorEndOffset, document)) EndOfLinePosition(document.getLineNumber(anchorEndOffset))
            else InlineInlayPosition(anchorEndOffset, relatedToPrevious = true)
          sink.addPresentation(position, null, null, RbsRubyHintFormat.default) {
            text(UIUtil.rightArrow() + " ")
            text(RbsRubyTypeSignaturePresenter.getPresentableText(signature), InlayActionData(
              SymbolPointerInlayActionPayload(ctx.symbol.createPointer()),
              "rbs.ruby.navigation.handler"
            ))
          }
        }
    }
  }
}
