/*
 * Gives an RBS method alias declaration one reference to the method it aliases, so the target name
 * resolves like a method usage tagged as an alias. Without a target name identifier, no reference
 * is produced.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.ruby.rbs.common.psi.impl.RbsAliasMemberImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider

class RbsAliasDeclarationOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsAliasMemberImpl> {
  override fun getReferences(element: RbsAliasMemberImpl): Collection<PsiSymbolReference> {
    val targetMethod = element.targetMethodNameIdentifier ?: return emptyList()
    // range of the target method name, relative to the alias declaration
    val textRange = targetMethod.textRange.shiftLeft(element.textRange.startOffset)
    // The range is relative to the declaration: a declaration at offset 100 with the target name
    // at 120..125 gives 20..25.
    return listOf(RbsMethodSymbolReference(
      element,
      textRange,
      RbsUsageTypes.USAGE_TYPE_ALIAS,
      element.declarationType))
  }
}
