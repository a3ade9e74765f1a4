/*
 * Produces the declarations owned by an RBS type declaration: one for the alias name when its fqn
 * is valid, plus one per non-null type parameter. Each declaration finds its name by shifting an
 * identifier's absolute text range so it becomes relative to the declaration element, and falls
 * back to an empty range when the identifier is missing. Navigation targets reuse the same range
 * functions and get constant highlighting. Renaming the primary declaration of an RBS file goes
 * through a file updater.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.refactoring.rename.api.RenameUsage
import com.intellij.ruby.rbs.common.psi.RbsPsiFile
import com.intellij.ruby.rbs.common.psi.impl.RbsTypeDeclImpl
import com.intellij.ruby.rbs.common.util.Fqn
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.BiFunction
import java.util.function.Function

class RbsTypeDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsTypeDeclImpl> {
  override fun getDeclarations(element: RbsTypeDeclImpl): Collection<PsiSymbolDeclaration> {
    val declarations = ArrayList<PsiSymbolDeclaration>()
    // The alias declaration comes first, then type variables in parameter order, so an invalid fqn
    // leaves only the type variables.
    declarations.addIfNotNull(getTypeAliasSymbolDeclaration(element))
    declarations.addAll(getTypeVariableSymbolDeclarations(element))
    return declarations
  }

  private fun getTypeAliasSymbolDeclaration(element: RbsTypeDeclImpl): PsiSymbolDeclaration? {
    val fqn = element.fqn
    // Comparison is by identity against the Fqn.INVALID instance.
    return if (fqn === Fqn.INVALID) null else MyTypeAliasSymbolDeclaration(element, fqn)
  }

  private fun getTypeVariableSymbolDeclarations(element: RbsTypeDeclImpl): List<PsiSymbolDeclaration> {
    val declarations = ArrayList<PsiSymbolDeclaration>()
    val typeParameters = element.typeParameters
    for (typeParameterIndex in 0 until typeParameters.size) {
      // Null slots are skipped but still use up an index, so for parameters [A, null, B] the
      // declarations get indices 0 and 2.
      typeParameters[typeParameterIndex] ?: continue
      // The index is stored instead of the parameter, and both the symbol and the range are looked
      // up again from the element on each call.
      declarations.add(MyTypeVariableSymbolDeclaration(element, typeParameterIndex))
    }
    return declarations
  }

  private class MyTypeAliasSymbolDeclaration(
    private val element: RbsTypeDeclImpl,
    private val fqn: Fqn,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement = element

    override fun getRangeInDeclaringElement(): TextRange = RANGE_IN_ELEMENT_SUPPLIER.apply(element)

    override fun getSymbol(): RbsTypeAliasSymbol = RbsTypeAliasSymbol(fqn)

    override fun getNavigationTarget(): NavigationTarget = PsiElementNavigationTarget(
      element,
      RANGE_IN_ELEMENT_SUPPLIER,
      TargetPresentationUtil.createTargetPresentation(symbol, element)
    ).apply {
      setLinkTextAttributes(RubyHighlighter.CONSTANT)
    }

    override fun getRenameUsage(): RenameUsage = run {
      // Anything other than an RbsPsiFile keeps the inherited rename usage.
      val file = element.containingFile as? RbsPsiFile ?: return super.getRenameUsage()
      if (element != file.primaryDeclaration) return super.getRenameUsage()
      // Only the file's primary declaration gets a renamable usage that also runs
      // RbsPrimaryDeclarationFileUpdater.
      PsiUsageFactory.renamableUsage(usage, RbsPrimaryDeclarationFileUpdater())
    }

    companion object {
      /**
       * For example, a declaration starting at offset 100 whose name spans 105..110 gives 5..10;
       * without a name identifier the range is empty.
       */
      private val RANGE_IN_ELEMENT_SUPPLIER: Function<RbsTypeDeclImpl, TextRange> = Function { element ->
        element.nameIdentifier?.textRange?.shiftLeft(element.textRange.startOffset) ?: TextRange.EMPTY_RANGE
      }
    }
  }

  private class MyTypeVariableSymbolDeclaration(
    private val element: RbsTypeDeclImpl,
    private val index: Int,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement = element

    override fun getRangeInDeclaringElement(): TextRange = RANGE_IN_ELEMENT_SUPPLIER.apply(element, index)

    override fun getSymbol(): RbsTypeAliasTypeVariableSymbol = RbsTypeAliasTypeVariableSymbol(element, index)

    override fun getNavigationTarget(): NavigationTarget = PsiElementNavigationTarget(
      element,
      { RANGE_IN_ELEMENT_SUPPLIER.apply(it, index) },
      TargetPresentationUtil.createTargetPresentation(symbol, element)
    ).apply {
      setLinkTextAttributes(RubyHighlighter.CONSTANT)
    }

    companion object {
      /**
       * The index selects from moduleTypeParamIdentifiers, and a null entry there yields an empty
       * range.
       */
      private val RANGE_IN_ELEMENT_SUPPLIER: BiFunction<RbsTypeDeclImpl, Int, TextRange> = BiFunction { element, index ->
        element.moduleTypeParamIdentifiers[index]?.textRange?.shiftLeft(element.textRange.startOffset) ?: TextRange.EMPTY_RANGE
      }
    }
  }
}
