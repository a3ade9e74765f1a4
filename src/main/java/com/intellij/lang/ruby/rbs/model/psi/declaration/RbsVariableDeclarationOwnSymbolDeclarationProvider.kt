/*
 * Declares instance and class variables that are written as members of an RBS container, tying
 * each variable symbol to the container's own symbol. Members with no resolvable container symbol
 * or no name yield nothing. One range function, which skips the sigil before the name, feeds both
 * the declaration range and the navigation target. The link colour follows the variable kind.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol
import com.intellij.lang.ruby.rbs.model.api.RbsContainerVariableSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.ruby.rbs.common.psi.data.RbsVariableType
import com.intellij.ruby.rbs.common.psi.impl.RbsVarTypeMemberImpl
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.psi.getSymbol
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.Function

internal class RbsVariableDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsVarTypeMemberImpl> {

  override fun getDeclarations(element: RbsVarTypeMemberImpl): Collection<PsiSymbolDeclaration> {
    // The container symbol is required because every variable symbol is keyed by its container and
    // its name.
    val containerSymbol = element.getContainerDeclaration()?.getSymbol(RbsContainerSymbol::class.java) ?: return emptyList()
    val name = element.name ?: return emptyList()
    return listOf(MyPsiSymbolDeclaration(element, containerSymbol, name))
  }

  private class MyPsiSymbolDeclaration(
    private val element: RbsVarTypeMemberImpl,
    private val containerSymbol: RbsContainerSymbol,
    private val name: String,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement = element

    override fun getRangeInDeclaringElement(): TextRange = RANGE_IN_ELEMENT_SUPPLIER.apply(element)

    /**
     * The `when` covers every variable type, and only instance variables also pass on the member's
     * declarationType.
     */
    override fun getSymbol(): RbsContainerVariableSymbol = when (element.variableType) {
      RbsVariableType.CLASS_VARIABLE -> RbsClassVariableSymbol(containerSymbol, name)
      RbsVariableType.INSTANCE_VARIABLE -> RbsInstanceVariableSymbol(element.declarationType, containerSymbol, name)
    }

    override fun getNavigationTarget(): NavigationTarget = PsiElementNavigationTarget(
      element,
      RANGE_IN_ELEMENT_SUPPLIER,
      TargetPresentationUtil.createTargetPresentation(symbol, element)
    ).apply {
      // The highlighting is chosen from the same variableType as the symbol, so class variables
      // use CVAR and instance variables use IVAR.
      when (element.variableType) {
        RbsVariableType.CLASS_VARIABLE -> setLinkTextAttributes(RubyHighlighter.CVAR)
        RbsVariableType.INSTANCE_VARIABLE -> setLinkTextAttributes(RubyHighlighter.IVAR)
      }
    }

    companion object {
      private val RANGE_IN_ELEMENT_SUPPLIER: Function<RbsVarTypeMemberImpl, TextRange> = Function { element ->
        val prefixLength = if (element.variableType == RbsVariableType.INSTANCE_VARIABLE) 1 else 2
        // textRangeInParent measures from the identifier's parent, not from the document start.
        element.nameIdentifier
          .textRangeInParent
          .grown(-prefixLength)
          .shiftRight(prefixLength)
      }
    }
  }
}
