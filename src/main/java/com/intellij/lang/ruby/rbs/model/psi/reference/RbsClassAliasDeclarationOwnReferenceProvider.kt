/*
 * Builds the references a class alias declaration holds on its own names, in two independent
 * passes collected into one list. The aliased class path, found through its enclosing alias source
 * node, yields alias-typed references. The namespace prefix of the new alias name yields
 * nested-constant references. Both passes offer only class candidates for completion, and either
 * pass adds nothing when its node is missing.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ruby.rbs.common.psi.api.RbsAliasSource
import com.intellij.ruby.rbs.common.psi.api.RbsAliasTarget
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace
import com.intellij.ruby.rbs.common.psi.impl.RbsClassAliasImpl
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import java.util.EnumSet

class RbsClassAliasDeclarationOwnReferenceProvider : PsiOwnSymbolReferenceProvider<RbsClassAliasImpl> {

  override fun getReferences(element: RbsClassAliasImpl): Collection<PsiSymbolReference> = buildList {
    // One set is shared by both passes, so completion on either side of the alias suggests classes
    // only.
    val completionTargets = EnumSet.of(RbsQualifiedNameCompletionTarget.CLASS)

    val classNameIdentifier = element.targetClassNameIdentifier
    // Strict lookup starts from the identifier's parent, so the identifier itself is never
    // returned, only an enclosing alias source.
    val targetClassAliasSource = classNameIdentifier?.let { PsiTreeUtil.getParentOfType(it, RbsAliasSource::class.java, true) }
    if (targetClassAliasSource != null) {
      // The whole alias source is passed, so its qualified segments get references, not just the
      // final class name.
      addAll(RbsReferenceFactory.createQualifiedNameReferences(element,
                                                               targetClassAliasSource,
                                                               RbsUsageTypes.USAGE_TYPE_ALIAS,
                                                               completionTargets))

    }

    val aliasClassNameIdentifier = element.aliasClassNameIdentifier
    val aliasTarget = aliasClassNameIdentifier?.let { PsiTreeUtil.getParentOfType(it, RbsAliasTarget::class.java, true) }
    // Only the first direct namespace child of the alias target is used; a plain, unqualified
    // alias name has none and adds no references here.
    val namespace = aliasTarget?.let { PsiTreeUtil.getChildOfType(it, RbsNamespace::class.java) }

    if (namespace != null) {
      addAll(RbsReferenceFactory.createQualifiedNameReferences(element,
                                                               namespace,
                                                               RbsUsageTypes.USAGE_TYPE_NESTED_CONSTANT_ACCESS,
                                                               completionTargets))
    }
  }
}
