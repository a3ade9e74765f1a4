/*
 * Builds the references a module alias declaration holds on its own names, mirroring the class
 * alias provider with module candidates only. One pass takes the alias source enclosing the
 * aliased module name and yields alias-typed references. The other takes the namespace child of
 * the alias target and yields nested-constant references for the new name's prefix. The results
 * are concatenated, and a missing node skips just its own pass.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ruby.rbs.common.psi.api.RbsAliasSource
import com.intellij.ruby.rbs.common.psi.api.RbsAliasTarget
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace
import com.intellij.ruby.rbs.common.psi.impl.RbsModuleAliasImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

class RbsModuleAliasDeclarationOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsModuleAliasImpl> {

  override fun getReferences(element: RbsModuleAliasImpl): Collection<PsiSymbolReference> = buildList {
    val completionTargets = EnumSet.of(RbsQualifiedNameCompletionTarget.MODULE)

    val nameIdentifier = element.targetModuleNameIdentifier
    // The strict parent search skips the identifier itself and climbs to the alias source that
    // wraps the full aliased path.
    val targetModuleAliasSource = nameIdentifier?.let { PsiTreeUtil.getParentOfType(it, RbsAliasSource::class.java, true) }
    if (targetModuleAliasSource != null) {
      // References for the aliased module come first in the list, then those for the new name's
      // namespace.
      addAll(RbsReferenceFactory.createQualifiedNameReferences(element,
                                                               targetModuleAliasSource,
                                                               RbsUsageTypes.USAGE_TYPE_ALIAS,
                                                               completionTargets))

    }

    val aliasNameIdentifier = element.aliasModuleNameIdentifier
    val aliasTarget = aliasNameIdentifier?.let { PsiTreeUtil.getParentOfType(it, RbsAliasTarget::class.java, true) }
    // Only a direct namespace child is taken; when the new name has no namespace prefix this is
    // null and the second pass adds nothing.
    val namespace = aliasTarget?.let { PsiTreeUtil.getChildOfType(it, RbsNamespace::class.java) }

    if (namespace != null) {
      addAll(RbsReferenceFactory.createQualifiedNameReferences(element,
                                                               namespace,
                                                               RbsUsageTypes.USAGE_TYPE_NESTED_CONSTANT_ACCESS,
                                                               completionTargets))
    }
  }
}
