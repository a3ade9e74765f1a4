/*
 * Adds a hook to the shared bypass collector for emitting action inlays per element; by default it
 * leaves the sink untouched.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.psi.PsiElement

interface RbsRubySharedBypassCollector : SharedBypassCollector {
  fun collectFromElementForActions(element: PsiElement, sink: InlayTreeSink) {
    // no actions by default
  }
}
