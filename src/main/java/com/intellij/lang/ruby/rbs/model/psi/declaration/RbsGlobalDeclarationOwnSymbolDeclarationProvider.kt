/*
 * Supplies a declaration for an RBS global variable declaration, keyed by its plain name string
 * rather than an Fqn, and none when the element has no name. The nested class reports the name
 * range, builds the global-variable symbol and a navigation target highlighted as a global
 * variable. Unlike the class and constant providers, it keeps the interface's default rename
 * usage.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.ruby.rbs.common.psi.impl.RbsGlobalDeclImpl
import java.util.function.Function
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter

internal class RbsGlobalDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsGlobalDeclImpl> {

  override fun getDeclarations(element: RbsGlobalDeclImpl): Collection<PsiSymbolDeclaration> {
    val name = element.getName()
    return listOfNotNull(name?.let { MyPsiSymbolDeclaration(element, it) })
  }

  private class MyPsiSymbolDeclaration(
    private val element: RbsGlobalDeclImpl,
    private val name: String,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    override fun getSymbol(): RbsGlobalVariableSymbol {
      return RbsGlobalVariableSymbol(name)
    }

    override fun getNavigationTarget(): NavigationTarget {
      val target = PsiElementNavigationTarget(
        element,
        RANGE_IN_ELEMENT_SUPPLIER,
        TargetPresentationUtil.createTargetPresentation(symbol, element),
      )
      target.setLinkTextAttributes(RubyHighlighter.GVAR)
      return target
    }

    companion object {
      private val RANGE_IN_ELEMENT_SUPPLIER = Function { element: RbsGlobalDeclImpl ->
        val identifier = element.getNameIdentifier() ?: return@Function TextRange.EMPTY_RANGE
        // skip the first character of the identifier
        identifier.textRangeInParent.grown(-1).shiftRight(1)
      }
    }
  }
}
