/*
 * Supplies the declaration for a named parameter inside an RBS proc type; a parameter with no
 * enclosing proc type or no variable name yields an empty collection.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ruby.rbs.common.psi.api.RbsProcType
import com.intellij.ruby.rbs.common.psi.impl.RbsParamImpl
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider

internal class RbsPositionalParameterOwnSymbolDeclarationProvider : PsiOwnSymbolDeclarationProvider<RbsParamImpl> {
  override fun getDeclarations(element: RbsParamImpl): Collection<PsiSymbolDeclaration> = listOfNotNull(getPositionalSymbolDeclaration(element))

  fun getPositionalSymbolDeclaration(element: RbsParamImpl): PsiSymbolDeclaration? {
    // The search starts strictly above the parameter, and the nearest proc type becomes the owner
    // handed to the declaration.
    val parent: RbsProcType = PsiTreeUtil.getParentOfType(element, RbsProcType::class.java, true) ?: return null
    val identifier: PsiElement = element.varName ?: return null
    return RbsParameterSymbolDeclaration(parent, element, identifier.text)
  }
}
