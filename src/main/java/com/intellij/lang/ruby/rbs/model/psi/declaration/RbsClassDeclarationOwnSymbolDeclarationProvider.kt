/*
 * Supplies symbol declarations for an RBS class declaration element: one class symbol keyed by its
 * Fqn, plus one declaration per non-null type parameter. getDeclarations gathers both through two
 * helpers. The nested declaration class then answers the platform's queries for the name range,
 * the symbol, a navigation target and the rename usage, all built from the same element and one
 * shared range function.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.refactoring.rename.api.RenameUsage
import com.intellij.ruby.rbs.common.psi.RbsPsiFile
import com.intellij.ruby.rbs.common.psi.impl.RbsClassDeclImpl
import com.intellij.ruby.rbs.common.util.Fqn
import com.intellij.util.containers.addIfNotNull
import java.util.function.Function
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter

internal class RbsClassDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsClassDeclImpl> {
  override fun getDeclarations(element: RbsClassDeclImpl): Collection<PsiSymbolDeclaration> {
    return buildList {
      // Skipped when the Fqn is the INVALID sentinel, so the list may hold only type-variable
      // declarations or be empty.
      addIfNotNull(getClassSymbolDeclaration(element))
      addAll(getTypeVariableSymbolDeclarations(element))
    }
  }

  private fun getClassSymbolDeclaration(element: RbsClassDeclImpl): PsiSymbolDeclaration? {
    val fqn = element.fqn
    // Identity check against the sentinel: an unresolvable name yields no class symbol.
    if (fqn === Fqn.INVALID) {
      return null
    }
    return MyPsiSymbolDeclaration(element, fqn)
  }

  private fun getTypeVariableSymbolDeclarations(element: RbsClassDeclImpl): List<PsiSymbolDeclaration> {
    val typeVars = mutableListOf<PsiSymbolDeclaration>()
    val typeParameters = element.typeParameters
    // Indices come from the raw parameter list, so null slots are skipped but not renumbered: for
    // [T, null, U] the declarations get indices 0 and 2.
    for (i in typeParameters.indices) {
      if (typeParameters[i] != null) {
        typeVars.add(RbsContainerTypeVariableSymbolDeclaration(element, i))
      }
    }
    return typeVars
  }

  private class MyPsiSymbolDeclaration(
    private val element: RbsClassDeclImpl,
    private val fqn: Fqn,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    override fun getSymbol(): RbsClassSymbol {
      return RbsClassSymbol(fqn)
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
      // Only the file's primary declaration gets the file updater attached to its renamable usage;
      // other classes, and elements outside an RbsPsiFile, fall back to the interface default.
      if (element != file.getPrimaryDeclaration()) {
        return super<RbsPsiSymbolDeclaration>.getRenameUsage()
      }
      return PsiUsageFactory.renamableUsage(usage, RbsPrimaryDeclarationFileUpdater())
    }

    companion object {
      /**
       * Turns the name identifier's absolute range into one relative to the class element: an
       * element at 100 with its name at 106..109 gives 6..9. A missing name gives an empty range.
       */
      private val RANGE_IN_ELEMENT_SUPPLIER = Function { element: RbsClassDeclImpl ->
        val nameIdentifier = element.getNameIdentifier() ?: return@Function TextRange.EMPTY_RANGE
        return@Function nameIdentifier.textRange.shiftLeft(element.textRange.startOffset)
      }
    }
  }
}
