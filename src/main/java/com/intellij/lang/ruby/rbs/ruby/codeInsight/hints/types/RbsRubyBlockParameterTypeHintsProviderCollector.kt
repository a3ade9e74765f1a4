/*
 * Adds inline type hints taken from RBS signatures to Ruby block parameters. collectFromElement
 * dispatches on the PSI element. For an explicit parameter, the hint is placed before that
 * parameter. For a block that uses numbered parameters instead of declared ones, one `| T1, T2 |`
 * hint is placed right after the block's first visible leaf. Both paths resolve the call's RBS
 * signature within the call's resolve scope. They render types with the receiver's type arguments
 * and the method's type variables, and attach a navigation payload pointing at the matched RBS
 * symbol.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeVariableExtractor
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.search.SearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentListNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall

/**
 * Holds only the project. Every lookup gets its scope from the call being hinted, so the collector
 * keeps no per-element state.
 */
internal class RbsRubyBlockParameterTypeHintsProviderCollector(
    private val project: Project
) : RbsRubySharedBypassCollector {
    override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
        // The lookups below query RBS indexes, which are unavailable while the project is being
        // indexed, so no hints are produced in dumb mode.
        if (DumbService.isDumb(project)) return

        if (element is RArgument) {
            collectFromElement(element, sink)
        } else if (element is RBlockCall &&
            element.block.blockArguments == null &&
            element.block.scope.getNumberedParameters(element.block).isNotEmpty()
        ) {
            collectFromElement(element, sink)
        }
    }

    private fun collectFromElement(parameter: RArgument, sink: InlayTreeSink) {
        // Both navigators must succeed. A parameter of a method definition, or one not inside a
        // block's parameter list, returns without a hint.
        val parameters = RArgumentListNavigator.getByArgument(parameter) ?: return
        val call = RBlockCallNavigator.getByBlockParameters(parameters) ?: return
        val searchScope = call.getResolveScope()

        RbsRubyTypeSignatureUtil.findBlockParameterTypeSignature(project, searchScope, call, parameter)
            .ifPresent { context, blockParameterTypeSignature ->
                val extractedSignature = extractParameterTypeVariableTypeSignature(searchScope, parameter, blockParameterTypeSignature) ?: return@ifPresent
                val anchorOffset = calculateAnchorOffset(parameter) ?: return@ifPresent
                sink.addPresentation(InlineInlayPosition(anchorOffset, false), hintFormat = RbsRubyHintFormat.default) {
                    // These values are computed inside the presentation builder, so they are only
                    // evaluated when the sink actually builds the hint.
                    val containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(RTypeUtil.getTypeForReceiver(call))
                    val methodTypeVariableTypes = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(
                        call,
                        context.matchingTypeSignature
                    ).map { it.type }

                    val typePresentation = RbsRubyTypeSignaturePresenter.getPresentableText(
                        containerTypeVariableTypes,
                        methodTypeVariableTypes,
                        extractedSignature
                    )

                    // The navigation payload points at the RBS symbol whose signature matched the
                    // call. The handler is identified by the fixed id string.
                    val navigationPayload = InlayActionData(SymbolPointerInlayActionPayload(context.symbol.createPointer()), "rbs.ruby.navigation.handler")
                    text(typePresentation, navigationPayload)
                }
            }
    }

    private fun collectFromElement(call: RBlockCall, sink: InlayTreeSink) {
        val searchScope = call.getResolveScope()
        // This is an index check on the call's method name. Calls whose RBS signatures have no
        // block with parameters are skipped before any signature resolution.
        val methodProperties = RbsMethodNamePropertiesIndex.getMethodProperties(project, searchScope, RubyPsiUtil.getCallCommand(call).orEmpty())
        if (methodProperties.contains(RbsMethodNamePropertiesIndex.Property.HAS_BLOCK_TYPE_SIGNATURE_WITH_PARAMETERS).not()) return

        // The anchor is the deepest first visible leaf of the block, typically `{` or `do`. The
        // hint then reads like `{| Integer |` in front of the body.
        val anchor = PsiTreeUtil.getDeepestVisibleFirst(call.block) ?: return
        RbsRubyTypeSignatureUtil.findBlockCallTypeSignature(project, searchScope, call).ifPresent { context, blockCallTypeSignature ->
            val position = InlineInlayPosition(anchor.textRange.endOffset, false)
            // A null result means there is nothing positional to show, so no hint is added.
            val typePresentation = buildNumberedParametersTypeSignatureText(context, blockCallTypeSignature, call) ?: return@ifPresent
            sink.addPresentation(position = position, hintFormat = RbsRubyHintFormat.default) {
                val navigationPayload = InlayActionData(SymbolPointerInlayActionPayload(context.symbol.createPointer()), "rbs.ruby.navigation.handler")
                text("| ")
                text(typePresentation, navigationPayload)
                text(" |")
            }
        }
    }

    /**
     * Builds the text representation of the block call type signature for display in a type hint.
     * Creates a comma-separated list of parameter types from the block's type signature,
     * prefixed with `?` when the signature has untyped parameters.
     * Example: for signature `(Integer, String?) -> void`, returns `Integer, String?`.
     * Returns null if the signature has neither untyped nor positional parameters.
     */
    private fun buildNumberedParametersTypeSignatureText(
        context: RbsRubyTypeSignatureUtil.CallContext,
        typeSignature: RbsProcTypeSignature,
        call: RBlockCall,
    ): String? {
        val containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(RTypeUtil.getTypeForReceiver(call))
        // Type variables from the receiver's type arguments and from the matched method signature
        // are resolved here. Each parameter type is then rendered with concrete types where they
        // are known.
        val methodTypeVariableTypes = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(call, context.matchingTypeSignature).map { it.type }

        // Keep only positional and positional rest parameters
        val numberedParametersTypeSignature = typeSignature.parameters.filter { it.isPositional || it.isPositionalRest }
        // Example: `(key: String) -> void` has neither untyped nor positional parameters, so this
        // returns null.
        if (!typeSignature.hasUntypedParameters() && numberedParametersTypeSignature.isEmpty()) return null

        return buildString {
            if (typeSignature.hasUntypedParameters()) {
                append("?")
            }
            numberedParametersTypeSignature.forEach {
                // A separator is added only once the buffer is longer than two characters, so a
                // lone `?` prefix is never followed by a comma. For `(Integer, *String) -> void`,
                // the result is `Integer, *String`.
                if (length > 2) {
                    append(", ")
                }
                if (it.isPositionalRest) {
                    append("*")
                }
                append(RbsRubyTypeSignaturePresenter.getPresentableText(containerTypeVariableTypes, methodTypeVariableTypes, it.typeSignature))
            }
        }
    }

    /**
     * This gives the offset the hint is inserted at, so the type appears before the parameter.
     * Null means the parameter gets no hint.
     */
    private fun calculateAnchorOffset(parameter: RArgument): Int? = when (parameter.type) {
        ArgumentInfo.Type.SIMPLE,
        ArgumentInfo.Type.NAMED,
        ArgumentInfo.Type.KEYREQ,
        ArgumentInfo.Type.PREDEFINED,
        -> parameter.textOffset

        // For these kinds, the identifier offset places the hint after the leading sigil, just
        // before the name. An anonymous parameter with no identifier falls back to the end of its
        // text range.
        ArgumentInfo.Type.ARRAY,
        ArgumentInfo.Type.BLOCK,
        ArgumentInfo.Type.BLOCK_REQUIRED,
        ArgumentInfo.Type.HASH,
        -> parameter.identifier?.textOffset ?: parameter.textRange.endOffset

        // CAPTURE parameters never get a hint.
        ArgumentInfo.Type.CAPTURE -> null
    }

    private fun extractParameterTypeVariableTypeSignature(searchScope: SearchScope, parameter: RArgument, blockParameterTypeSignature: RbsTypeSignature): RbsTypeSignature? {
        // ARRAY and HASH parameters pass their signature through the matching RbsRubyTypeUtil
        // extraction. All other kinds use the block parameter's signature unchanged.
        return if (parameter.type == ArgumentInfo.Type.ARRAY) {
            RbsRubyTypeUtil.extractArrayTypeVariableTypeSignature(project, searchScope, blockParameterTypeSignature)
        } else if (parameter.type == ArgumentInfo.Type.HASH) {
            RbsRubyTypeUtil.extractHashTypeVariableTypeSignature(project, searchScope, blockParameterTypeSignature)
        } else {
            blockParameterTypeSignature
        }
    }
}
