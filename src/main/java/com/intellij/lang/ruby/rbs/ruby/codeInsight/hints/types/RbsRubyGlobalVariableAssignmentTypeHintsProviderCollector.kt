/*
 * For each statement-level assignment whose target is a global variable, looks up its RBS type
 * signature and places it as a clickable hint before the assignment, keeping no state between
 * calls beyond the project.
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable

// Shows the RBS-declared type of a global variable at its statement-level assignment
internal class RbsRubyGlobalVariableAssignmentTypeHintsProviderCollector(private val project: Project) : RbsRubySharedBypassCollector {
  override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
    // Nested assignments such as `a = $x = 1` or `foo($x = 1)` fail the parent check and get no
    // hint.
    if (element !is RAssignmentExpression || element.parent !is RCompoundStatement) return
    val globalVariable = element.`object` as? RGlobalVariable ?: return
    val scope = globalVariable.resolveScope
    // Lets the index-backed lookup run during indexing, limited to data that stays reliable then.
    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode {
      RbsRubyTypeSignatureUtil.findGlobalVariableTypeSignature(project, scope, globalVariable).ifPresent { symbol, signature ->
        sink.addPresentation(InlineInlayPosition(element.textRange.startOffset, false), hintFormat = RbsRubyHintFormat.default) {
          // The label is the presentable signature, and clicking it hands the symbol pointer to
          // the navigation handler with that id.
          text(
            RbsRubyTypeSignaturePresenter.getPresentableText(signature),
            actionData = InlayActionData(
              SymbolPointerInlayActionPayload(symbol.createPointer()),
              "rbs.ruby.navigation.handler",
            )
          )
        }
      }
    }
  }
}
