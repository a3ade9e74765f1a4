/*
 * Supplies the references for an RBS module self-type clause by passing its qualified name to the
 * shared reference factory under the self-type clause usage type.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.ruby.rbs.common.psi.impl.RbsModuleSelfTypeImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

internal class RbsModuleSelfTypeOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsModuleSelfTypeImpl> {
  override fun getReferences(element: RbsModuleSelfTypeImpl): Collection<PsiSymbolReference> {
    // The qualified name is passed without a null guard; only classes, modules and interfaces are
    // offered as completion target kinds, not type aliases or container type variables.
    return RbsReferenceFactory.createQualifiedNameReferences(
      element,
      element.qualifiedName,
      RbsUsageTypes.USAGE_TYPE_SELF_TYPE_CLAUSE,
      EnumSet.of(
        RbsQualifiedNameCompletionTarget.CLASS,
        RbsQualifiedNameCompletionTarget.MODULE,
        RbsQualifiedNameCompletionTarget.INTERFACE
      ),
    )
  }
}
