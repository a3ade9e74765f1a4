/*
 * Gives access to the members block of a declaration, null when there is none.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsDeclarationMembersOwner extends RbsDeclarationRestrictedMembersOwner {
  @Nullable RbsDeclarationMembers getDeclarationMembers();
}
