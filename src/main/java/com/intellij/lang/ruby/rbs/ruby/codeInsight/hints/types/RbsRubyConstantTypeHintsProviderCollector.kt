/*
 * Shows an inline hint with a constant's RBS type signature at the constant being assigned.
 * collectFromElement keeps only statement-level assignments, uses getConstant to pick the assigned
 * constant, and looks up its signature in the constant's resolve scope. When a signature is found,
 * it adds one text hint whose action navigates to the matching signature symbol.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.indexing.DumbModeAccessType
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant

internal class RbsRubyConstantTypeHintsProviderCollector(
  private val project: Project,
) : RbsRubySharedBypassCollector {

  override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
    if (element !is RAssignmentExpression) return
    // Assignments nested inside other expressions are skipped; only those sitting directly in a
    // statement list get a hint.
    if (element.parent !is RCompoundStatement) return

    val constant = getConstant(element) ?: return
    val scope = constant.resolveScope

    // Lets the signature lookup run during indexing, using only index data that is reliable at
    // that time.
    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(Runnable {
      RbsRubyTypeSignatureUtil.findConstantTypeSignature(project, scope, constant).ifPresent { symbol, signature ->
        val position = InlineInlayPosition(constant.textOffset, false)
        sink.addPresentation(position, hintFormat = RbsRubyHintFormat.default) {

          val text = RbsRubyTypeSignaturePresenter.getPresentableText(signature)

          val payload = SymbolPointerInlayActionPayload(symbol.createPointer())
          val actionData = InlayActionData(payload, "rbs.ruby.navigation.handler")
          text(text, actionData)
        }
      }
    })
  }

  private fun getConstant(assignment: RAssignmentExpression): RConstant? {
    val obj = assignment.`object`

    // For a scoped target such as A::B::C, the last constant in the list (C) is the one being
    // assigned; an empty list gives null and no hint.
    if (obj is RColonReference) return obj.constantList.lastOrNull()

    return obj as? RConstant
  }
}
