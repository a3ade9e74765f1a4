/*
 * Turns the qualified name after an RBS extend member into references typed as
 * extend/include/prepend usages. Completion on that name is limited to modules and interfaces. A
 * member without a qualified name yields no references.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.ruby.rbs.common.psi.impl.RbsExtendMemberImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

class RbsExtendCallOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsExtendMemberImpl> {
  override fun getReferences(element: RbsExtendMemberImpl): Collection<PsiSymbolReference> {
    val reference = element.qualifiedName ?: return emptyList()
    // Unlike the include provider, these targets do not depend on the enclosing declaration.
    val completionTargets = EnumSet.of(RbsQualifiedNameCompletionTarget.MODULE, RbsQualifiedNameCompletionTarget.INTERFACE)
    return RbsReferenceFactory.createQualifiedNameReferences(element,
                                                             reference,
                                                             RbsUsageTypes.USAGE_TYPE_EXTEND_INCLUDE_PREPEND_CALL,
                                                             completionTargets)
  }
}
