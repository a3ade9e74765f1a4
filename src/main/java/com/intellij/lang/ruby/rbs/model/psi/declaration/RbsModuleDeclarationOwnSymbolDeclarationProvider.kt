/*
 * Builds declarations for an RBS module declaration: a module symbol declaration when its fqn is
 * valid, and a container type variable declaration for each non-null type parameter. The module
 * declaration answers with an RbsModuleSymbol over the fqn captured when it is created. Its range
 * is the name identifier measured from the element start, and it is shared by
 * getRangeInDeclaringElement and the navigation target. When the module is its file's primary
 * declaration, renaming goes through a usage carrying RbsPrimaryDeclarationFileUpdater; in every
 * other case the default rename usage is used.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.refactoring.rename.api.RenameUsage
import com.intellij.ruby.rbs.common.psi.RbsPsiFile
import com.intellij.ruby.rbs.common.psi.impl.RbsModuleDeclImpl
import com.intellij.ruby.rbs.common.util.Fqn
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.Function

class RbsModuleDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsModuleDeclImpl> {
  override fun getDeclarations(element: RbsModuleDeclImpl): Collection<PsiSymbolDeclaration> {
    return buildList {
      addIfNotNull(getModuleSymbolDeclaration(element))
      addAll(getTypeVariableSymbolDeclarations(element))
    }
  }

  private fun getModuleSymbolDeclaration(element: RbsModuleDeclImpl): PsiSymbolDeclaration? {
    val fqn = element.fqn
    // An invalid fqn leaves out only the module declaration; type variable declarations are still
    // collected.
    if (fqn == Fqn.INVALID) {
      return null
    }
    return MyPsiSymbolDeclaration(element, fqn)
  }

  private fun getTypeVariableSymbolDeclarations(element: RbsModuleDeclImpl): List<PsiSymbolDeclaration> {
    val declarations = mutableListOf<PsiSymbolDeclaration>()
    val typeParameters = element.typeParameters
    for (i in typeParameters.indices) {
      // Null entries are skipped, but i keeps its place in the full list, so [A, null, C] gives
      // declarations for indices 0 and 2.
      if (typeParameters[i] != null) {
        declarations.add(RbsContainerTypeVariableSymbolDeclaration(element, i))
      }
    }
    return declarations
  }

  private class MyPsiSymbolDeclaration(
    private val element: RbsModuleDeclImpl,
    private val fqn: Fqn,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    override fun getSymbol(): RbsModuleSymbol {
      return RbsModuleSymbol(fqn)
    }

    override fun getNavigationTarget(): NavigationTarget {
      return PsiElementNavigationTarget(element, RANGE_IN_ELEMENT_SUPPLIER, TargetPresentationUtil.createTargetPresentation(getSymbol(), element)).apply {
        setLinkTextAttributes(RubyHighlighter.CONSTANT)
      }
    }

    override fun getRenameUsage(): RenameUsage {
      // A file that is not an RbsPsiFile, or a module that is not the file's primary declaration,
      // falls back to the default rename usage.
      val file = element.containingFile as? RbsPsiFile ?: return super.getRenameUsage()
      if (element != file.primaryDeclaration) {
        return super.getRenameUsage()
      }
      // the file's primary declaration gets a rename usage with the primary declaration file updater
      return PsiUsageFactory.renamableUsage(getUsage(), RbsPrimaryDeclarationFileUpdater())
    }

    companion object {
      /**
       * A missing name identifier gives an empty range; otherwise the identifier's absolute range
       * is shifted left by the element's start offset.
       */
      private val RANGE_IN_ELEMENT_SUPPLIER = Function<RbsModuleDeclImpl, TextRange> { element ->
        element.nameIdentifier?.textRange?.shiftLeft(element.textRange.startOffset) ?: TextRange.EMPTY_RANGE
      }
    }
  }
}
