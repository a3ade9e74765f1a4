// Stand-in for the IntelliJ Platform's declarative InlayHintsProvider: only what this plugin calls.
package com.intellij.codeInsight.hints.declarative

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Inlay hints of a file; registered as `com.intellij.codeInsight.declarativeInlayProvider` (attributes `language`, `providerId`). */
interface InlayHintsProvider {
  fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector?
}

/** Collects the hints of a file. */
interface InlayHintsCollector

/** A collector asked once per element of the file, in tree order. */
interface SharedBypassCollector : InlayHintsCollector {
  fun collectFromElement(element: PsiElement, sink: InlayTreeSink)
}
