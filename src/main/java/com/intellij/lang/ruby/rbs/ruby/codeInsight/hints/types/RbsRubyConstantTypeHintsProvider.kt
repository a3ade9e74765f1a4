package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.VisibleForTesting

/**
 * Shows hint for rbs extracted by const type signature, rendered right before
 * the constant name of a constant assignment statement such as `CONST = :foo`.
 */

@VisibleForTesting
class RbsRubyConstantTypeHintsProvider : InlayHintsProvider, DumbAware {
  /**
   * A new collector is made per file pass and keeps only the project. Being DumbAware, it can also
   * be requested while indexing runs.
   */
  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector {
    return RbsRubyConstantTypeHintsProviderCollector(file.project)
  }
}
