/*
 * Use clause that may have a namespace, a wildcard form or an alias, each possibly null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import org.jetbrains.annotations.Nullable;

public interface RbsUseCls extends RbsUseClauseElement, RbsUseClause {
  @Nullable RbsNamespace getUseNamespace();
  @Nullable RbsUseNamespaceWildcard getUseNamespaceWildcard();
  @Nullable RbsUseAlias getUseAlias();
}
