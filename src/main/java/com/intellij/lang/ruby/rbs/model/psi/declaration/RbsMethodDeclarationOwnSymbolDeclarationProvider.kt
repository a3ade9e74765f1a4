/*
 * Builds the symbol declarations for an RBS method member: one for the method itself, and one for
 * each type parameter of each of its method type signatures. Each declaration keeps the PSI
 * element and rebuilds its symbol when asked. The method declaration keeps the resolved container
 * symbol and name, and each type variable declaration keeps only a pair of indices. Ranges are the
 * identifier's absolute range shifted left by the element's start offset, or an empty range when
 * no identifier is found. Navigation targets reuse the same range functions and differ only in
 * link highlighting.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodTypeVariableSymbol
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.ruby.rbs.common.psi.impl.RbsMethodMemberImpl
import com.intellij.util.TripleFunction
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.model.psi.getSymbol
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter
import java.util.function.Function

internal class RbsMethodDeclarationOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsMethodMemberImpl> {
  override fun getDeclarations(element: RbsMethodMemberImpl): Collection<PsiSymbolDeclaration> {
    return buildList {
      // The method declaration comes first and is simply left out when it cannot be built; type
      // variable declarations are added either way.
      addIfNotNull(getMethodSymbolDeclaration(element))
      addAll(getTypeVariableSymbolDeclarations(element))
    }
  }

  private fun getMethodSymbolDeclaration(element: RbsMethodMemberImpl): PsiSymbolDeclaration? {
    // A missing container declaration, a container without an RbsContainerSymbol or a nameless
    // member each drop the method declaration.
    val containerDeclaration = element.containerDeclaration ?: return null
    val containerSymbol = containerDeclaration.getSymbol(RbsContainerSymbol::class.java) ?: return null
    val name = element.name ?: return null
    return MyMethodSymbolDeclaration(element, containerSymbol, name)
  }

  private fun getTypeVariableSymbolDeclarations(element: RbsMethodMemberImpl): List<PsiSymbolDeclaration> {
    val declarations = mutableListOf<PsiSymbolDeclaration>()
    val methodTypeSignatures = element.methodTypeSignatures
    // Declarations are keyed by position, so two signatures with one and two type parameters give
    // the index pairs (0,0), (1,0) and (1,1).
    for (methodTypeIndex in methodTypeSignatures.indices) {
      val methodTypeSignature = methodTypeSignatures[methodTypeIndex]
      val typeParameters = methodTypeSignature.typeParameters
      for (typeVariableIndex in typeParameters.indices) {
        // Only indices are stored here; the symbol and range are worked out later from the
        // element.
        declarations.add(MyTypeVariableSymbolDeclaration(element, methodTypeIndex, typeVariableIndex))
      }
    }
    return declarations
  }

  private class MyMethodSymbolDeclaration(
    private val element: RbsMethodMemberImpl,
    private val containerSymbol: RbsContainerSymbol,
    private val name: String,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.apply(element)
    }

    override fun getSymbol(): RbsSymbol {
      val declarationTypes = element.declarationTypes
      // singleOrNull gives null both for no declaration types and for more than one, so only
      // exactly one type yields an RbsMethodSymbol carrying visibility; every other case becomes
      // an RbsModuleMethodSymbol.
      val declarationType = declarationTypes.singleOrNull()
      if (declarationType != null) {
        return RbsMethodSymbol(element.visibility, declarationType, containerSymbol, name)
      }
      else {
        return RbsModuleMethodSymbol(containerSymbol, name)
      }
    }

    override fun getNavigationTarget(): NavigationTarget {
      // The cast throws ClassCastException if the rebuilt symbol is not a PresentableSymbol.
      val symbol = getSymbol() as PresentableSymbol
      return PsiElementNavigationTarget(element, RANGE_IN_ELEMENT_SUPPLIER, TargetPresentationUtil.createTargetPresentation(symbol, element)).apply {
        setLinkTextAttributes(RubyHighlighter.IDENTIFIER)
      }
    }

    companion object {
      /**
       * Example: an element starting at offset 100 whose name identifier spans 104..110 gives the
       * relative range 4..10.
       */
      private val RANGE_IN_ELEMENT_SUPPLIER = Function<RbsMethodMemberImpl, TextRange> { element ->
        element.nameIdentifier?.textRange?.shiftLeft(element.textRange.startOffset) ?: TextRange.EMPTY_RANGE
      }
    }
  }

  private class MyTypeVariableSymbolDeclaration(
    private val element: RbsMethodMemberImpl,
    private val methodTypeIndex: Int,
    private val typeVariableIndex: Int,
  ) : RbsPsiSymbolDeclaration {
    override fun getDeclaringElement(): PsiElement {
      return element
    }

    override fun getRangeInDeclaringElement(): TextRange {
      return RANGE_IN_ELEMENT_SUPPLIER.`fun`(element, methodTypeIndex, typeVariableIndex)
    }

    override fun getSymbol(): RbsMethodTypeVariableSymbol {
      return RbsMethodTypeVariableSymbol(element, methodTypeIndex, typeVariableIndex)
    }

    override fun getNavigationTarget(): NavigationTarget {
      // The lambda turns the three-argument range function into the one-argument form the target
      // takes, reusing this declaration's captured indices.
      return PsiElementNavigationTarget(element, { element -> RANGE_IN_ELEMENT_SUPPLIER.`fun`(element, methodTypeIndex, typeVariableIndex) }, TargetPresentationUtil.createTargetPresentation(getSymbol(), element)).apply {
        setLinkTextAttributes(RubyHighlighter.CONSTANT)
      }
    }

    companion object {
      private val RANGE_IN_ELEMENT_SUPPLIER = TripleFunction<RbsMethodMemberImpl, Int, Int, TextRange> { element, methodTypeIndex, typeVariableIndex, ->
        val methodTypeList = element.methodTypeList
        val typeParamIdentifiers = methodTypeList[methodTypeIndex].typeParamIdentifiers
        val identifier = typeParamIdentifiers[typeVariableIndex]
        // A null identifier at that type parameter's position gives an empty range instead of
        // failing.
        if (identifier == null) {
          return@TripleFunction TextRange.EMPTY_RANGE
        }
        return@TripleFunction identifier.textRange.shiftLeft(element.textRange.startOffset)
      }
    }
  }
}
