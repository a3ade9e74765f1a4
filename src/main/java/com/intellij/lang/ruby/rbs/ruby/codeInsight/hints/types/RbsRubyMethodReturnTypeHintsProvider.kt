/*
 * Registers method return-type hints; the provider makes a separate collector for each file, built
 * with that file's project.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
class RbsRubyMethodReturnTypeHintsProvider : InlayHintsProvider, DumbAware {
  /**
   * All element handling lives in the separate collector class.
   */
  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector =
    RbsRubyMethodReturnTypeHintsProviderCollector(file.project)
}
