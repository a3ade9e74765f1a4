/*
 * Adds an inlay hint showing the self type declared for a Ruby block call, rendered as `[self:
 * ...]` at the start of the block. The collector first checks the method-name index for the
 * block-self-type property, then picks an anchor inside the block, and only then resolves the full
 * block call signature. Both index reads go through `ignoreDumbMode` with reliable data only, so
 * the collector can run while indexing is in progress. The rendered type can be clicked to
 * navigate to the matching signature.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeVariableExtractor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.indexing.DumbModeAccessType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall

/**
 * Shows hint for rbs extracted by self signature for block call such as:
 * `["foo", "bar"].each.with_index(1) {}`
 * or
 * ```ruby
 * items.each.map do
 *        ^ Hint rendered here (after the `do`)
 *   # foo
 * end
 * ```
 * or
 * ```ruby
 * items.each.map {}
 *               ^ Hint rendered here (after the `{`)
 *   # foo
 * ```
 * for code like
 * ```ruby
 * # typed: strict
 * # @type var items: Array[String]
 * items = ["a"]
 *
 * # @type self: ::Array[T]
 * items.each.map do
 *   # @type var foo: ::String
 *   foo = "foo"
 * end
 * ```
 */
internal class RbsRubyBlockSelfTypeHintsProviderCollector(
  private val project: Project,
) : RbsRubySharedBypassCollector {

  override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
    if (element !is RBlockCall) return

    // The same resolve scope is used for the name lookup and the signature lookup, so both see the
    // same set of signature files.
    val scope = element.resolveScope
    val methodProperties = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(ThrowableComputable {
      val methodName = RubyPsiUtil.getCallCommand(element) ?: ""
      RbsMethodNamePropertiesIndex.getMethodProperties(project, scope, methodName)
    })

    // This lookup is keyed only by the method name, so it cheaply drops most calls before any full
    // signature resolution.
    if (RbsMethodNamePropertiesIndex.Property.HAS_BLOCK_TYPE_SIGNATURE_WITH_SELF_TYPE !in methodProperties) return

    // The anchor is the element right after the block parameters such as `|x|`, or else the
    // block's first visible leaf, e.g. `do` or `{`. With neither, no hint is added.
    val startOfBlock = element.block.blockArguments
                         ?.nextSibling ?: PsiTreeUtil.getDeepestVisibleFirst(element.block) ?: return

    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(Runnable {
      RbsRubyTypeSignatureUtil.findBlockCallTypeSignature(project, scope, element).ifPresent { context, signature ->
        val selfTypeSignature = signature.selfTypeSignature ?: return@ifPresent
        val position = InlineInlayPosition(startOfBlock.textRange.endOffset, false)
        sink.addPresentation(position, hintFormat = RbsRubyHintFormat.default) {

          // The receiver's type arguments and the method's own type variables are both passed to
          // the presenter to fill the placeholders in the self type.
          val type = RTypeUtil.getTypeForReceiver(element)
          val contextTypeVariables = RbsRubyTypeVariableExtractor.getTypeArguments(type)
          val blockCallTypeVariables = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(element, context.matchingTypeSignature)
            .map { it.type }

          val text = RbsRubyTypeSignaturePresenter.getPresentableText(contextTypeVariables, blockCallTypeVariables, selfTypeSignature)

          val payload = SymbolPointerInlayActionPayload(context.symbol.createPointer())
          val actionData = InlayActionData(payload, "rbs.ruby.navigation.handler")
          // Only the type text carries the navigation action; the surrounding brackets and label
          // are plain text.
          text("[self: ")
          text(text, actionData)
          text("]")
        }
      }
    })
  }
}
