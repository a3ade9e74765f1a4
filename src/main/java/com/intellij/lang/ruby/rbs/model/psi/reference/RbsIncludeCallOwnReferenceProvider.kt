/*
 * Turns the qualified name of an RBS include member into references typed as
 * extend/include/prepend usages. The completion targets depend on where the include sits: inside
 * an interface declaration only interfaces are offered, elsewhere modules and interfaces. A member
 * without a qualified name yields an empty list.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDecl
import com.intellij.ruby.rbs.common.psi.impl.RbsIncludeMemberImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

class RbsIncludeCallOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsIncludeMemberImpl> {

  override fun getReferences(element: RbsIncludeMemberImpl): Collection<PsiSymbolReference> {
    val reference = element.qualifiedName ?: return emptyList()
    val completionTargets = EnumSet.of(RbsQualifiedNameCompletionTarget.MODULE, RbsQualifiedNameCompletionTarget.INTERFACE)
    // For example, an include inside an interface body gets INTERFACE only, while one inside a
    // class gets MODULE and INTERFACE.
    val finalTargets =
      if (isInsideInterface(element)) EnumSet.of(RbsQualifiedNameCompletionTarget.INTERFACE)
      else completionTargets
    return RbsReferenceFactory.createQualifiedNameReferences(element, reference,
                                                             RbsUsageTypes.USAGE_TYPE_EXTEND_INCLUDE_PREPEND_CALL,
                                                             finalTargets)
  }

  /**
   * Only the nearest enclosing container declaration is checked, so an include is treated as
   * inside an interface only when that closest container is an interface declaration.
   */
  private fun isInsideInterface(element: RbsIncludeMemberImpl): Boolean {
    return PsiTreeUtil.getParentOfType(element,
                                       RbsContainerDeclarationElement::class.java,
                                       true) is RbsInterfaceDecl
  }
}
