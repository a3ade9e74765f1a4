/*
 * Gives the star keyword token inside an RBS use clause an implicit reference when that clause's
 * type is a wildcard; every other element gets null.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import com.intellij.model.psi.ImplicitReferenceProvider;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RbsImplicitReferenceProvider implements ImplicitReferenceProvider {

  @Override
  public @Nullable PsiSymbolReference getImplicitReference(@NotNull PsiElement element, int offsetInElement) {
    // Only a leaf whose element type is RBS_KSTAR qualifies, and offsetInElement is not consulted.
    if (element instanceof LeafPsiElement && PsiUtilCore.getElementType(element) == RbsElementTypesGenerated.RBS_KSTAR) {
      RbsUseCls useClause = PsiTreeUtil.getParentOfType(element, RbsUseCls.class);
      // A star that is not inside any use clause has nothing to refer to.
      if (useClause == null) return null;

      RbsUseClauseType clauseType = useClause.getClauseType();
      // The reference receives the wildcard clause type; any other clause type falls through to
      // null.
      if (clauseType instanceof RbsUseClauseType.Wildcard wildcard) {
        return new RbsUseClauseWildcardImplicitReference(element, wildcard);
      }
    }
    return null;
  }
}
