/*
 * Produces up to two declarations for an RBS keyword parameter inside a proc type: a positional
 * one named by its variable name and a keyword one named by its keyword without the trailing
 * colon. Both are scoped to the nearest enclosing RbsProcType. Either is omitted when that
 * ancestor or its name is missing.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.parentOfType
import com.intellij.ruby.rbs.common.psi.api.RbsProcType
import com.intellij.ruby.rbs.common.psi.data.RbsParameterType
import com.intellij.ruby.rbs.common.psi.impl.RbsKeywordParamImpl
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.Function

class RbsKeywordParameterOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsKeywordParamImpl> {

  /**
   * The positional declaration is added before the keyword declaration, and either may be absent.
   */
  override fun getDeclarations(element: RbsKeywordParamImpl): Collection<PsiSymbolDeclaration> {
    val declarations = mutableListOf<PsiSymbolDeclaration>()

    declarations.addIfNotNull(getPositionalSymbolDeclaration(element))
    declarations.addIfNotNull(getKeywordSymbolDeclaration(element))

    return declarations
  }

  fun getKeywordSymbolDeclaration(element: RbsKeywordParamImpl): PsiSymbolDeclaration? {
    val parent = element.parentOfType<RbsProcType>() ?: return null
    // The keyword text keeps its trailing colon in the PSI, so removeSuffix strips it, turning
    // "name:" into the symbol name "name".
    return MyPsiSymbolDeclaration(parent, element, element.keywordName.keyword?.text?.removeSuffix(":") ?: return null)
  }

  fun getPositionalSymbolDeclaration(element: RbsKeywordParamImpl): PsiSymbolDeclaration? {
    val parent = element.parentOfType<RbsProcType>() ?: return null
    // This is skipped when the parameter has no variable name.
    return RbsParameterSymbolDeclaration(parent, element, element.varName?.text ?: return null)
  }

  private class MyPsiSymbolDeclaration(private val parent: RbsProcType, private val element: RbsKeywordParamImpl, private val name: String) :
    RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement = element

    override fun getNavigationTarget(): NavigationTarget {
      val target = PsiElementNavigationTarget(
        element,
        RANGE_IN_ELEMENT_SUPPLIER,
        TargetPresentationUtil.createTargetPresentation(getSymbol(), element)
      )
      target.setLinkTextAttributes(RubyHighlighter.IDENTIFIER)
      return target
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    /**
     * The symbol is keyed by the enclosing proc type, the keyword kind and the name, not by the
     * PSI element.
     */
    override fun getSymbol(): RbsParameterSymbol {
      return RbsParameterSymbol(parent, RbsParameterType.KEYWORD_PARAMETER, name)
    }

    companion object {
      /**
       * The keyword range is made relative to the parameter, and grown(-1) drops its last
       * character, the colon. For example, "name:" at 0..5 becomes 0..4. A missing keyword yields
       * an empty range.
       */
      private val RANGE_IN_ELEMENT_SUPPLIER: Function<RbsKeywordParamImpl, TextRange> = Function { element ->
        element.keywordName.keyword?.getTextRange()?.shiftLeft(element.getTextRange().getStartOffset())?.grown(-1) ?: TextRange.EMPTY_RANGE
      }
    }
  }
}
