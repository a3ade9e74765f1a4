/*
 * Declares the alias name introduced by an RBS use clause, making it a symbol that points at the
 * imported fqn. Clauses of any other type declare nothing. One range function feeds both the
 * declaration range and the navigation target, and for names that pass the interface-name check it
 * leaves out the leading character.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType
import com.intellij.ruby.rbs.common.psi.impl.RbsUseClsImpl
import com.intellij.ruby.rbs.common.util.Fqn
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.Function

internal class RbsUseClauseOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsUseClsImpl> {
  override fun getDeclarations(element: RbsUseClsImpl): Collection<PsiSymbolDeclaration> {
    // A use clause without an alias introduces no new name, so it returns an empty list.
    val alias = element.clauseType as? RbsUseClauseType.Alias ?: return emptyList()
    return listOf(MyPsiSymbolDeclaration(element, alias.fqn(), alias.name()))
  }

  private class MyPsiSymbolDeclaration(
    private val element: RbsUseClsImpl,
    private val targetFqn: Fqn,
    private val name: String,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement = element

    override fun getRangeInDeclaringElement(): TextRange = RANGE_IN_ELEMENT_SUPPLIER.apply(element)

    /**
     * The alias symbol carries both the clause element and the target fqn, along with the alias
     * name.
     */
    override fun getSymbol(): RbsUseClauseAliasSymbol = RbsUseClauseAliasSymbol(element, targetFqn, name)

    override fun getNavigationTarget(): NavigationTarget = PsiElementNavigationTarget(
      element,
      RANGE_IN_ELEMENT_SUPPLIER,
      TargetPresentationUtil.createTargetPresentation(symbol, element)
    ).apply {
      setLinkTextAttributes(RubyHighlighter.CONSTANT)
    }

    companion object {
      private val RANGE_IN_ELEMENT_SUPPLIER: Function<RbsUseClsImpl, TextRange> = Function { element ->
        val aliasIdentifier = element.useAlias
        aliasIdentifier?.let {
          val text = it.strippedText
          // The alias range is made relative to the start of the use clause.
          val aliasRange = it.textRange.shiftLeft(element.textRange.startOffset)
          // Names that fail the interface-name check keep their full range.
          if (!RbsNamingConventionUtils.isValidInterfaceName(text)) {
            return@Function aliasRange
          }
          // grown(-1) shortens only the end, and shiftRight(1) then moves the range, so the first
          // character is dropped: 12..18 becomes 13..18.
          aliasRange.grown(-1).shiftRight(1)
        } ?: TextRange.EMPTY_RANGE
      }
    }
  }

}
