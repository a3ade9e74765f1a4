/*
 * Adds a hint after the name in a class or module declaration that lists the container's RBS type
 * parameters, such as "[T, U]". collectFromElement maps the name to its class or module, builds
 * the matching RBS symbol from the nested fully qualified name, and fetches that symbol's type
 * variables. generateHint turns the variables, grouped by parameter position, into text. The hint
 * navigates to the container symbol.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.psi.PsiElement
import com.intellij.ruby.rbs.common.util.Fqn
import com.intellij.util.containers.MultiMap
import com.intellij.util.indexing.DumbModeAccessType
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleNavigator

internal class RbsRubyContainerTypeHintsProviderCollector(
  private val project: Project,
) : RbsRubySharedBypassCollector {

  override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
    if (element !is RName) return
    // Names that do not name a class or module declaration exit here.
    val container = RClassNavigator.getByName(element)
                    ?: RModuleNavigator.getByName(element)
                    ?: return

    val symbol: RbsContainerSymbol = when (container) {
      is RClass -> {
        RbsClassSymbol(Fqn.of(container.getFQNWithNesting()))
      }
      is RModule -> {
        RbsModuleSymbol(Fqn.of(container.getFQNWithNesting()))
      }
      else -> {
        return
      }
    }

    val scope = element.resolveScope
    // The lookup runs while indexing, using only reliable index data; a null result means the
    // container has no type variables, and no hint is added.
    val text = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(ThrowableComputable {
      generateHint(symbol.getTypeVariableSymbols(project, scope))
    }) ?: return

    // The hint is anchored at the end offset of the name, so it appears right after it.
    val position = InlineInlayPosition(element.textRange.endOffset, true)
    sink.addPresentation(position, hintFormat = RbsRubyHintFormat.default) {
      val payload = SymbolPointerInlayActionPayload(symbol.createPointer())
      val actionData = InlayActionData(payload, "rbs.ruby.navigation.handler")

      text(text, actionData)
    }
  }

  private fun generateHint(typeVariables: MultiMap<Int, RbsContainerTypeVariableSymbol>): String? {
    val typeVariableNames = mutableListOf<String>()
    // The parameter count is the highest position plus one; for example, keys {0, 2} give 3, and
    // an empty map gives 0.
    val max = typeVariables.keySet().asSequence().map { it + 1 }.maxOrNull() ?: 0

    for (index in 0..<max) {
      // Positions without a known type variable are shown as "_"
      val unparametrizedName = typeVariables[index]
                                 .asSequence()
                                 .map { it.name }
                                 .distinct()
                                 .reduceOrNull { l, r -> "$l | $r" } ?: "_"
      // Several distinct names at one position are joined, so T and U become "T | U"; repeated
      // names collapse to one.
      typeVariableNames.add(unparametrizedName)
    }
    if (typeVariableNames.isEmpty()) return null

    // For example, T at 0, nothing at 1 and V at 2 give "[T, _, V]".
    return typeVariableNames.joinToString(", ", prefix = "[", postfix = "]")
  }
}
