package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.VisibleForTesting

/**
 * Shows hint for rbs extracted by class or module signature such as:
 *
 * module Foo[T]
 *      # ^ Hint is rendered here (after the `Foo`)
 *      # ^ [T]
 * for code like
 * ```ruby
 * # typed: strict
 * # @generic T
 * module Foo
 * ...
 * end
 * ```
 */
@VisibleForTesting
class RbsRubyContainerTypeHintsProvider : InlayHintsProvider, DumbAware {
  /**
   * A new collector is made per file pass and keeps only the project. DumbAware lets hints be
   * requested during indexing, so the collector must cope with incomplete indexes.
   */
  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector {
    return RbsRubyContainerTypeHintsProviderCollector(file.project)
  }
}
