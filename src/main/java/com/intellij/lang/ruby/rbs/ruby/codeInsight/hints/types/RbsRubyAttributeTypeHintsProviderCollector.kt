/*
 * For each name passed to a Ruby attr_* call, looks up its RBS type signature and shows the type
 * as an inline hint before the argument, linked to the signature's symbol.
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
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.indexing.DumbModeAccessType
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl

internal class RbsRubyAttributeTypeHintsProviderCollector(private val project: Project) : RbsRubySharedBypassCollector {

  override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
    // Only calls that stand as statements of a compound statement qualify, so attr calls nested
    // inside expressions get no hints.
    if (element !is RCall || element.parent !is RCompoundStatement) return
    if (element.callType !is RubyAttrCallTypeImpl) return
    val scope: GlobalSearchScope = element.resolveScope
    // One hint per attribute name passed to the attr_* call
    for (argument in element.arguments) {
      val name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument)
      // Null or blank names, such as from arguments that cannot be read as a string or symbol, are
      // skipped.
      if (name.isNullOrBlank()) continue
      // Allows index lookups while indexing is in progress, limited to reliable data.
      DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode {
        // Only a found signature yields a hint, placed at the argument's start offset.
        RbsRubyTypeSignatureUtil.findVariableTypeSignature(project, scope, element, name).ifPresent { context, signature ->
          sink.addPresentation(InlineInlayPosition(argument.textRange.startOffset, false), hintFormat = RbsRubyHintFormat.default) {
            // Clicking the text resolves a pointer to the signature's symbol through the named
            // navigation handler.
            text(
              RbsRubyTypeSignaturePresenter.getPresentableText(signature),
              actionData = InlayActionData(
                SymbolPointerInlayActionPayload(context.symbol.createPointer()),
                "rbs.ruby.navigation.handler",
              )
            )
          }
        }
      }
    }
  }
}
