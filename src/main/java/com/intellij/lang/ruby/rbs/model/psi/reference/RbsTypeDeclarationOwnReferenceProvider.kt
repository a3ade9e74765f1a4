/*
 * Creates references for the namespace part of an RBS type alias declaration's name and tags them
 * as nested constant access.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.ruby.rbs.common.psi.impl.RbsTypeDeclImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

internal class RbsTypeDeclarationOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsTypeDeclImpl> {
  override fun getReferences(element: RbsTypeDeclImpl): Collection<PsiSymbolReference> {
    // Only the namespace is referenced; an alias with no name or no namespace yields an empty
    // list.
    val namespace = element.typeAliasName?.namespace ?: return emptyList()
    // An empty EnumSet is passed, so no completion target kinds are offered for this namespace.
    return RbsReferenceFactory.createQualifiedNameReferences(
      element, namespace, RbsUsageTypes.USAGE_TYPE_NESTED_CONSTANT_ACCESS,
      EnumSet.noneOf(RbsQualifiedNameCompletionTarget::class.java)
    )
  }
}
