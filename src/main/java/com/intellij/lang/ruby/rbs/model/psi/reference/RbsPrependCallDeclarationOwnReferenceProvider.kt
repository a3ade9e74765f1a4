/*
 * Builds references for an RBS prepend member from its qualified name and records them under the
 * usage type shared by extend, include and prepend calls.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.ruby.rbs.common.psi.impl.RbsPrependMemberImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

internal class RbsPrependCallDeclarationOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsPrependMemberImpl> {
  override fun getReferences(element: RbsPrependMemberImpl): Collection<PsiSymbolReference> {
    // A prepend member with no parsed qualified name yields an empty list and never reaches the
    // factory; otherwise only modules are offered as completion targets.
    val qualifiedName = element.qualifiedName ?: return emptyList()
    return RbsReferenceFactory.createQualifiedNameReferences(
      element,
      qualifiedName,
      RbsUsageTypes.USAGE_TYPE_EXTEND_INCLUDE_PREPEND_CALL,
      EnumSet.of(RbsQualifiedNameCompletionTarget.MODULE),
    )
  }
}
