package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.VisibleForTesting

/**
 * Provides inline hints for the `self` type of blocks.
 *
 * Uses declarative inlay hints API.
 */
@VisibleForTesting
internal class RbsRubyBlockSelfTypeHintsProvider : InlayHintsProvider, DumbAware {
    /**
     * Because the class is DumbAware, this may be called while indexing is still running.
     */
    override fun createCollector(
        file: PsiFile,
        editor: Editor
    ): InlayHintsCollector {
        // The collector is built from the project alone, so it receives neither the file nor the
        // editor.
        return RbsRubyBlockSelfTypeHintsProviderCollector(file.project)
    }
}
