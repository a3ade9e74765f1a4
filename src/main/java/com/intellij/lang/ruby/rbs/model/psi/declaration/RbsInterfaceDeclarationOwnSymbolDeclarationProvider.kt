/*
 * Produces the symbol declarations for an RBS interface declaration: one for the interface itself,
 * keyed by its fully qualified name, and one for each present type parameter. The interface
 * declaration handles navigation and rename. Its reported range covers the name identifier minus
 * its first character. When the interface is its file's primary declaration, renaming it also goes
 * through a file updater.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.refactoring.rename.api.RenameUsage
import com.intellij.ruby.rbs.common.psi.RbsPsiFile
import com.intellij.ruby.rbs.common.psi.impl.RbsInterfaceDeclImpl
import com.intellij.ruby.rbs.common.util.Fqn
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.Function

class RbsInterfaceDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsInterfaceDeclImpl> {

  /**
   * The interface declaration comes first when present, followed by the type-variable declarations
   * in parameter order.
   */
  override fun getDeclarations(element: RbsInterfaceDeclImpl): Collection<PsiSymbolDeclaration> {
    val declarations = mutableListOf<PsiSymbolDeclaration>()

    declarations.addIfNotNull(getInterfaceSymbolDeclaration(element))
    declarations.addAll(getTypeVariableSymbolDeclarations(element))

    return declarations
  }

  private fun getInterfaceSymbolDeclaration(element: RbsInterfaceDeclImpl): MyPsiSymbolDeclaration? {
    val fqn = element.getFqn()
    // Fqn.INVALID is compared by identity as a sentinel, so an interface whose name cannot be
    // resolved contributes no interface symbol.
    if (fqn === Fqn.INVALID) return null

    return MyPsiSymbolDeclaration(element, fqn)
  }

  private fun getTypeVariableSymbolDeclarations(element: RbsInterfaceDeclImpl): List<PsiSymbolDeclaration> {
    val declarations = ArrayList<PsiSymbolDeclaration>()
    val typeParameters = element.getTypeParameters()
    for (i in typeParameters.indices) {
      // Null slots are skipped, but each declaration keeps the original index i, so indices can
      // have gaps.
      if (typeParameters.get(i) != null) {
        declarations.add(RbsContainerTypeVariableSymbolDeclaration(element, i))
      }
    }
    return declarations
  }


  private class MyPsiSymbolDeclaration(private val element: RbsInterfaceDeclImpl, private val fqn: Fqn) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement = element

    override fun getNavigationTarget(): NavigationTarget {
      val target = PsiElementNavigationTarget(
        element,
        RANGE_IN_ELEMENT_SUPPLIER,
        TargetPresentationUtil.createTargetPresentation(getSymbol(), element)
      )
      // Links are styled like Ruby constants.
      target.setLinkTextAttributes(RubyHighlighter.CONSTANT)
      return target
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    override fun getRenameUsage(): RenameUsage {
      val psiFile = element.containingFile as? RbsPsiFile ?: return super.getRenameUsage()
      // Only the file's primary declaration gets the file-updating rename; any other interface, or
      // an element outside an RbsPsiFile, uses the default rename usage.
      if (element != psiFile.primaryDeclaration) return super.getRenameUsage()

      return PsiUsageFactory.renamableUsage(
        getUsage(),
        RbsPrimaryDeclarationFileUpdater()
      )
    }

    /**
     * A new symbol is built on every call from the stored fqn.
     */
    override fun getSymbol(): RbsInterfaceSymbol {
      return RbsInterfaceSymbol(fqn)
    }

    companion object {
      private val RANGE_IN_ELEMENT_SUPPLIER: Function<RbsInterfaceDeclImpl, TextRange> = Function { element ->
        val identifier = element.getNameIdentifier() ?: return@Function TextRange.EMPTY_RANGE
        // The range is made relative to the element, grown(-1) drops the last character and
        // shiftRight(1) moves it back, which drops the first character. For example, an identifier
        // at 10..20 becomes 10..19, then 11..20.
        identifier.getTextRange()
          .shiftLeft(element.getTextRange().getStartOffset())
          .grown(-1)
          .shiftRight(1)
      }
    }
  }
}
