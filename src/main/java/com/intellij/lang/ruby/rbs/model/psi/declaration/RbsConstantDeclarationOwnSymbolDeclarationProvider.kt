/*
 * Supplies the single symbol declaration of an RBS constant declaration, keyed by its Fqn, or none
 * when the Fqn is the INVALID sentinel. The nested declaration class reports the name range and
 * builds a constant symbol, a navigation target highlighted like constants, and a rename usage.
 * Range and navigation share one range function, so both mark the same text.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.refactoring.rename.api.RenameUsage
import com.intellij.ruby.rbs.common.psi.RbsPsiFile
import com.intellij.ruby.rbs.common.psi.impl.RbsConstDeclImpl
import com.intellij.ruby.rbs.common.util.Fqn
import java.util.function.Function
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter

internal class RbsConstantDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsConstDeclImpl> {
  override fun getDeclarations(element: RbsConstDeclImpl): Collection<PsiSymbolDeclaration> {
    val fqn = element.getFqn()
    // Identity comparison with the sentinel: an unresolvable name produces an empty list rather
    // than a declaration.
    if (fqn === Fqn.INVALID) {
      return listOf()
    }
    return listOf(MyPsiSymbolDeclaration(element, fqn))
  }

  private class MyPsiSymbolDeclaration(
    private val element: RbsConstDeclImpl,
    private val fqn: Fqn,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    override fun getSymbol(): RbsConstantSymbol {
      return RbsConstantSymbol(fqn)
    }

    override fun getNavigationTarget(): NavigationTarget {
      val target = PsiElementNavigationTarget(
        element,
        RANGE_IN_ELEMENT_SUPPLIER,
        TargetPresentationUtil.createTargetPresentation(symbol, element),
      )
      target.setLinkTextAttributes(RubyHighlighter.CONSTANT)
      return target
    }

    override fun getRenameUsage(): RenameUsage {
      val file = element.containingFile as? RbsPsiFile ?: return super<RbsPsiSymbolDeclaration>.getRenameUsage()
      // Renaming the file's primary declaration also involves the file updater; any other constant
      // uses the default rename usage.
      if (element != file.getPrimaryDeclaration()) {
        return super<RbsPsiSymbolDeclaration>.getRenameUsage()
      }
      return PsiUsageFactory.renamableUsage(usage, RbsPrimaryDeclarationFileUpdater())
    }

    companion object {
      private val RANGE_IN_ELEMENT_SUPPLIER = Function { element: RbsConstDeclImpl ->
        val identifier = element.getNameIdentifier() ?: return@Function TextRange.EMPTY_RANGE
        // the trailing ':' is not part of the constant name
        TextRange.from(identifier.getStartOffsetInParent(),
                       identifier.text.removeSuffix(":").length)
      }
    }
  }
}
