/*
 * Type alias declaration giving its alias name and its aliased type, both nullable.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsTypeDecl extends RbsTypeDeclarationElement {
  @Nullable RbsTypeAliasName getTypeAliasName();
  @Nullable RbsType getType();
}
