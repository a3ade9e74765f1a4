/*
 * Shows the RBS-declared type of each Ruby method parameter as an inline hint in front of that
 * parameter. The provider builds one collector per file, bound to the file's project. The
 * collector looks only at RArgument elements whose argument list belongs to a method. It searches
 * for the parameter's RBS signature in that method's resolve scope, adjusts the signature for
 * ARRAY and HASH parameters, picks an offset and adds a clickable hint. Lookups run during
 * indexing too, restricted to reliable data.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.SearchScope
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature
import com.intellij.util.indexing.DumbModeAccessType
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentListNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodNavigator

@VisibleForTesting
class RbsRubyMethodParameterTypeHintsProvider : InlayHintsProvider, DumbAware {
  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector =
    MyCollector(file.project)

  private class MyCollector(
    private val project: Project,
  ) : RbsRubySharedBypassCollector {
    override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
      if (element !is RArgument) return
      // Parameters whose list is not a method's parameter list yield no hint.
      val method = RArgumentListNavigator.getByArgument(element)
        ?.let { RMethodNavigator.getByParameters(it) }
        ?: return
      val searchScope = method.resolveScope

      // RELIABLE_DATA_ONLY lets the index lookups below run in dumb mode, which this DumbAware
      // provider can be invoked in.
      DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode {
        RbsRubyTypeSignatureUtil.findMethodParameterTypeSignature(project, searchScope, method, element)
          .ifPresent { ctx, signature ->
            val actualTypeSignature = extractParameterTypeVariableTypeSignature(searchScope, element, signature)
                                      ?: return@ifPresent
            // A null offset, returned for CAPTURE parameters, drops the hint even though a
            // signature was found.
            val anchorOffset = calculateAnchorOffset(element) ?: return@ifPresent
            // relatedToPrevious = false attaches the inlay to the text after it, so the hint stays
            // in front of the parameter.
            val position = InlineInlayPosition(anchorOffset, relatedToPrevious = false)
            sink.addPresentation(position, null, null, RbsRubyHintFormat.default) {
              // Clicking the type sends a pointer to the matched RBS symbol to the
              // "rbs.ruby.navigation.handler" action.
              text(RbsRubyTypeSignaturePresenter.getPresentableText(actualTypeSignature), InlayActionData(
                SymbolPointerInlayActionPayload(ctx.symbol.createPointer()),
                "rbs.ruby.navigation.handler"
              ))
            }
          }
      }
    }

    private fun calculateAnchorOffset(parameter: RArgument): Int? =
      when (parameter.type) {
        // For these kinds the hint goes at the name's offset, after any leading sign; with no
        // identifier it falls back to the parameter's end offset.
        ArgumentInfo.Type.ARRAY, ArgumentInfo.Type.HASH, ArgumentInfo.Type.BLOCK, ArgumentInfo.Type.BLOCK_REQUIRED ->
          parameter.identifier?.textOffset ?: parameter.textRange.endOffset

        ArgumentInfo.Type.SIMPLE, ArgumentInfo.Type.PREDEFINED, ArgumentInfo.Type.KEYREQ, ArgumentInfo.Type.NAMED ->
          parameter.textOffset

        ArgumentInfo.Type.CAPTURE -> null
      }

    // ARRAY and HASH parameters get their signature through RbsRubyTypeUtil's type-variable
    // extraction, and a null result means no hint; all other kinds keep the signature as found.
    private fun extractParameterTypeVariableTypeSignature(
      searchScope: SearchScope,
      parameter: RArgument,
      typeSignature: RbsTypeSignature,
    ): RbsTypeSignature? =
      if (parameter.type == ArgumentInfo.Type.ARRAY) RbsRubyTypeUtil.extractArrayTypeVariableTypeSignature(project, searchScope, typeSignature)
      else if (parameter.type == ArgumentInfo.Type.HASH) RbsRubyTypeUtil.extractHashTypeVariableTypeSignature(project, searchScope, typeSignature)
      else typeSignature
  }
}
