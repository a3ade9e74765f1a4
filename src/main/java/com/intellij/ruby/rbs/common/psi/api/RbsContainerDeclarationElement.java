/*
 * Shared type for declarations that own members and module type parameters and carry a qualified
 * name and an identifier.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.psi.PsiNameIdentifierOwner;

public interface RbsContainerDeclarationElement extends RbsQualifiedNameDeclaration, RbsModuleTypeParamsOwner, RbsDeclarationMembersOwner, RbsStatementElement, PsiNameIdentifierOwner {
}
