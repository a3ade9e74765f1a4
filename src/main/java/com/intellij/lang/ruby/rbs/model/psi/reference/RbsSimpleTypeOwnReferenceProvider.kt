/*
 * Turns a simple type in an RBS signature into qualified name references. getReferences picks the
 * name, uses two ancestor checks to choose a usage type from where the type sits in the tree,
 * picks completion target kinds from the element's context, and then calls the shared factory.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ruby.rbs.common.psi.api.RbsDefaultType
import com.intellij.ruby.rbs.common.psi.api.RbsGenericsBoundElement
import com.intellij.ruby.rbs.common.psi.impl.RbsSimpleTypeImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

internal class RbsSimpleTypeOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsSimpleTypeImpl> {
  override fun getReferences(element: RbsSimpleTypeImpl): Collection<PsiSymbolReference> {
    // A qualified name is preferred over a bare class name; with neither, no references are
    // produced.
    val nameIdentifier = element.qualifiedName ?: element.className ?: return emptyList()
    // The default-type check runs before the upper-bound check, so a type under both kinds of
    // ancestor counts as a default; anything else counts as a plain type signature.
    val usageType = when {
      isTypeVariableDefaultType(element) -> RbsUsageTypes.USAGE_TYPE_TYPE_VARIABLE_DEFAULT
      isTypeVariableUpperBound(element) -> RbsUsageTypes.USAGE_TYPE_TYPE_VARIABLE_UPPER_BOUND
      else -> RbsUsageTypes.USAGE_TYPE_TYPE_SIGNATURE
    }
    // Singleton types offer only classes and modules, and instance context offers every target
    // kind. All other cases get every kind except CONTAINER_TYPE_VARIABLE.
    val completionTargets = when {
      element.isSingleton -> EnumSet.of(RbsQualifiedNameCompletionTarget.CLASS, RbsQualifiedNameCompletionTarget.MODULE)
      element.isInstanceContext -> EnumSet.allOf(RbsQualifiedNameCompletionTarget::class.java)
      else -> EnumSet.complementOf(EnumSet.of(RbsQualifiedNameCompletionTarget.CONTAINER_TYPE_VARIABLE))
    }
    return RbsReferenceFactory.createQualifiedNameReferences(
      element,
      nameIdentifier,
      usageType,
      completionTargets,
    )
  }

  /**
   * The strict flag (true) skips the element itself, so only its ancestors are checked.
   */
  private fun isTypeVariableDefaultType(element: RbsSimpleTypeImpl): Boolean =
    PsiTreeUtil.getParentOfType(element, RbsDefaultType::class.java, true) != null

  private fun isTypeVariableUpperBound(element: RbsSimpleTypeImpl): Boolean =
    PsiTreeUtil.getParentOfType(element, RbsGenericsBoundElement::class.java, true) != null
}
