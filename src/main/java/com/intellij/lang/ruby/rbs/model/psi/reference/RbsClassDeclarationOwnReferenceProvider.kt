/*
 * Gives a class declaration references on the namespace part of its qualified name, typed as
 * nested constant access. The declared class name itself gets no reference here, and declarations
 * without a namespace yield an empty list.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.ruby.rbs.common.psi.impl.RbsClassDeclImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

class RbsClassDeclarationOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsClassDeclImpl> {

  override fun getReferences(element: RbsClassDeclImpl): Collection<PsiSymbolReference> {
    // Both a missing class name and a name without a namespace end in the empty result.
    val namespace = element.className?.namespace ?: return emptyList()
    // An empty set passes no completion target kinds to the factory for these namespace
    // references.
    val completionTargets = EnumSet.noneOf(RbsQualifiedNameCompletionTarget::class.java)
    return RbsReferenceFactory.createQualifiedNameReferences(element, namespace, RbsUsageTypes.USAGE_TYPE_NESTED_CONSTANT_ACCESS,
                                                             completionTargets)
  }
}
