/*
 * Shows the declared type of each Ruby global variable as an inline hint after its name. The
 * provider makes one collector per file, tied to that file's project. The collector skips every
 * element that is not a global variable. It looks up the declaration by the variable's name and
 * turns the declared signature into a generic type within the declaring module. The hint gets its
 * text from that type and its style from the shared hint format.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.indexing.DumbModeAccessType
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.global.RGlobalVariable

@VisibleForTesting
class RbsRubyGlobalVariableTypeHintsProvider : InlayHintsProvider, DumbAware {
  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector =
    MyCollector(file.project)

  private class MyCollector(
    private val project: Project,
  ) : RbsRubySharedBypassCollector {
    override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
      if (element !is RGlobalVariable) return

      // Lets the index lookups run during indexing, but only over data that stays reliable in that
      // mode.
      DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode {
        // An empty lookup becomes null, so the chain stops and no hint is added.
        RbsRubyGlobalVariableUtil.findDeclarationInfo(project, element.name)
          .orElse(null)
          ?.let { RbsRubyTypeUtil.extractGenericTypeSignature(it.module, it.variableTypeSignature) }
          ?.let {
            // The hint sits at the variable's end offset and is bound to the text before it, with
            // no payloads or tooltip.
            sink.addPresentation(InlineInlayPosition(element.textRange.endOffset, true), null, null, RbsRubyHintFormat.default) {
              text(RbsRubyTypeSignaturePresenter.getPresentableText(it))
            }
          }
      }
    }
  }
}
