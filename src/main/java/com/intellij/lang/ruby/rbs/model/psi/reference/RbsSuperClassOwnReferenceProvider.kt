/*
 * Resolves the superclass name of an RBS class declaration. The code walks from the superclass
 * node to its class declaration and then to the container declaration enclosing that class. It
 * passes that container's fqn, along with the class name, to the factory.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement
import com.intellij.ruby.rbs.common.psi.impl.RbsSuperClassImpl
import com.intellij.ruby.rbs.common.psi.navigators.RbsClassDeclarationNavigator
import com.intellij.ruby.rbs.common.util.Fqn
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

internal class RbsSuperClassOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsSuperClassImpl> {
  override fun getReferences(element: RbsSuperClassImpl): Collection<PsiSymbolReference> {
    // Without a class name there is nothing to reference, so the result is empty.
    val className = element.className ?: return emptyList()
    // The parent lookup follows stubs where available and otherwise PSI parents.
    val containerDeclaration = PsiTreeUtil.getStubOrPsiParentOfType(
      RbsClassDeclarationNavigator.getBySuperclass(element),
      RbsContainerDeclarationElement::class.java
    )
    // If no class declaration or container is found, Fqn.INVALID is used instead, so references
    // are still created.
    val containerFqn = containerDeclaration?.fqn ?: Fqn.INVALID
    return RbsReferenceFactory.createQualifiedNameReferences(
      element, className, RbsUsageTypes.USAGE_TYPE_SUPERCLASS_CLAUSE, containerFqn,
      EnumSet.of(RbsQualifiedNameCompletionTarget.CLASS)
    )
  }
}
