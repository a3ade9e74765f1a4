/*
 * Adds file references to the string given as the `to:` option of a `pin` call. These let the
 * target file be navigated to and completed, with suggestions limited to JavaScript files. Only
 * absolute paths get a top-level path evaluator. Relative paths keep the reference set's default
 * resolution.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes

import com.intellij.lang.javascript.JavaScriptFileType
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.psi.PsiReference
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet
import com.intellij.psi.impl.source.resolve.reference.impl.providers.SoftFileReferenceSet
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributor

class RailsImportMapPinCallTypeReferencesContributor : RubyCallTypeReferenceContributor {
  override fun createReferences(callType: RubyCallType<*>, rCall: RPossibleCall, arguments: List<RPsiElement>): List<PsiReference> {
    // The target comes from the `to` keyword option, not from a positional argument. A call
    // without it, or whose value is not a string literal, gets no references.
    val stringLiteral = RubyInterpretUtil.getOptionValueElement(arguments, "to") as? RStringLiteral ?: return emptyList()
    if (stringLiteral.hasExpressionSubstitutions()) return emptyList()

    val fileName = RubyInterpretUtil.evaluateStringOrSymbolElement(stringLiteral) ?: return emptyList()
    // The offset is computed as in the `pin_all_from` contributor. The literal's start within the
    // call plus the quote-free content start gives the point where the path begins.
    val elementStartOffsetInRubyCall = stringLiteral.textRange.startOffset - rCall.textRange.startOffset
    val stringLiteralRangeInRubyCall = RubyPsiUtil.getContentTextRangeInElement(stringLiteral).shiftRight(elementStartOffsetInRubyCall)

    // The JavaScript file type is passed as the suffix filter, so completion and resolution favour
    // `.js` targets.
    val referenceSet = SoftFileReferenceSet(fileName, rCall, stringLiteralRangeInRubyCall.startOffset, null, true, true, arrayOf<FileType>(JavaScriptFileType.INSTANCE))
    // A relative `to:` path gets no custom context and uses the set's default resolution.
    if (OSAgnosticPathUtil.isAbsolute(fileName)) {
      referenceSet.addCustomization(FileReferenceSet.DEFAULT_PATH_EVALUATOR_OPTION, FileReferenceSet.ABSOLUTE_TOP_LEVEL)
    }

    return referenceSet.allReferences.toList()
  }
}
