/*
 * Supplies exactly one declaration for an RBS module alias. Its symbol is an RbsModuleSymbol built
 * from the alias's fqn each time getSymbol runs. The declared range covers the alias module name
 * identifier, measured from the element's start. The same range function feeds the navigation
 * target, which is highlighted as a constant.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.ruby.rbs.common.psi.impl.RbsModuleAliasImpl
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.Function

internal class RbsModuleAliasOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsModuleAliasImpl> {
  override fun getDeclarations(element: RbsModuleAliasImpl): Collection<PsiSymbolDeclaration> {
    // The fqn is not checked here, so the list always holds a single declaration.
    return listOf(MyPsiSymbolDeclaration(element))
  }

  private class MyPsiSymbolDeclaration(private val element: RbsModuleAliasImpl) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    override fun getSymbol(): RbsModuleSymbol {
      // The fqn is read from the element on each call rather than captured when the declaration is
      // created.
      return RbsModuleSymbol(element.fqn)
    }

    override fun getNavigationTarget(): NavigationTarget {
      return PsiElementNavigationTarget(element, RANGE_IN_ELEMENT_SUPPLIER, TargetPresentationUtil.createTargetPresentation(getSymbol(), element)).apply {
        setLinkTextAttributes(RubyHighlighter.CONSTANT)
      }
    }

    companion object {
      /**
       * A missing alias name identifier gives an empty range; otherwise its absolute range is
       * shifted left by the element's start offset.
       */
      private val RANGE_IN_ELEMENT_SUPPLIER = Function<RbsModuleAliasImpl, TextRange> { element ->
        element.aliasModuleNameIdentifier?.textRange?.shiftLeft(element.textRange.startOffset) ?: TextRange.EMPTY_RANGE
      }
    }
  }
}
