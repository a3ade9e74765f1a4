/*
 * Produces references for the namespace named in an RBS use clause, tagged as a use clause usage,
 * with classes, interfaces, modules and type aliases as completion targets.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.ruby.rbs.common.psi.impl.RbsUseClsImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

internal class RbsUseClauseOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsUseClsImpl> {
  override fun getReferences(element: RbsUseClsImpl): Collection<PsiSymbolReference> {
    // A plain namespace is tried first, then the namespace inside the wildcard form; a clause with
    // neither gets an empty list.
    val namespace = element.useNamespace ?: element.useNamespaceWildcard?.useNamespace ?: return emptyList()
    // CONTAINER_TYPE_VARIABLE is not among the completion targets offered here.
    return RbsReferenceFactory.createQualifiedNameReferences(
      element, namespace, RbsUsageTypes.USAGE_TYPE_USE_CLAUSE,
      EnumSet.of(
        RbsQualifiedNameCompletionTarget.CLASS,
        RbsQualifiedNameCompletionTarget.INTERFACE,
        RbsQualifiedNameCompletionTarget.MODULE,
        RbsQualifiedNameCompletionTarget.TYPE_ALIAS
      )
    )
  }
}
