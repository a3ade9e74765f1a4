/*
 * Adds navigable, completable directory references to the first string argument of a
 * `pin_all_from` call. The literal's content is mapped to an offset inside the call, and a soft
 * file reference set is built over it. Code completion for that set offers only directories.
 * Absolute paths resolve from the top level. Relative paths resolve against the content root of
 * the file that holds the call.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes

import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager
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

class RailsImportMapPinAllFromCallTypeReferencesContributor : RubyCallTypeReferenceContributor {
  override fun createReferences(callType: RubyCallType<*>, rCall: RPossibleCall, arguments: List<RPsiElement>): List<PsiReference> {
    // Only a plain string literal as the first argument qualifies; a symbol, variable or missing
    // argument yields no references.
    val stringLiteral = arguments.firstOrNull() as? RStringLiteral ?: return emptyList()
    // Interpolated strings have no fixed text, so they are skipped.
    if (stringLiteral.hasExpressionSubstitutions()) return emptyList()

    val dirName = RubyInterpretUtil.evaluateStringOrSymbolElement(stringLiteral) ?: return emptyList()
    // References are anchored on the call, not on the literal, so the literal's start is turned
    // into an offset within the call. For example, a call at offset 100 and a literal at 112 give
    // 12.
    val elementStartOffsetInRubyCall = stringLiteral.textRange.startOffset - rCall.textRange.startOffset
    // The content range leaves out the quotes, so a content start of 1 shifted by 12 gives 13,
    // where the path text begins inside the call.
    val stringLiteralRangeInRubyCall = RubyPsiUtil.getContentTextRangeInElement(stringLiteral).shiftRight(elementStartOffsetInRubyCall)

    // Soft references do not report unresolved paths as errors.
    val fileReferenceSet: FileReferenceSet = object : SoftFileReferenceSet(dirName, rCall, stringLiteralRangeInRubyCall.startOffset, null, true, false) {
      override fun getReferenceCompletionFilter(): Condition<PsiFileSystemItem> = DIRECTORY_FILTER
    }
    when {
      OSAgnosticPathUtil.isAbsolute(dirName) -> {
        fileReferenceSet.addCustomization(FileReferenceSet.DEFAULT_PATH_EVALUATOR_OPTION, FileReferenceSet.ABSOLUTE_TOP_LEVEL)
      }
      else -> {
        // relative paths in `pin_all_from` are resolved against the file's content root
        fileReferenceSet.addCustomization(FileReferenceSet.DEFAULT_PATH_EVALUATOR_OPTION) { file ->
          val project = file.project
          // If the file has no virtual file or lies outside any content root, no context directory
          // is returned and the relative path resolves to nothing.
          file.virtualFile?.let { ProjectFileIndex.getInstance(project).getContentRootForFile(it) }
            ?.let { root ->
              listOfNotNull(PsiManager.getInstance(project).findDirectory(root))
            }
          ?: emptyList()
        }
      }
    }
    // The set yields one reference per path segment.
    return fileReferenceSet.allReferences.toList()
  }
}
