/*
 * Implicit reference from a wildcard use clause that covers the element's whole text. It resolves
 * to the symbols RbsResolveUtil finds for the wildcard, sorted with type aliases ahead of other
 * symbols and then by simple name. resolvesTo rejects any symbol whose parent namespace differs
 * from the wildcard's before deferring to the base check.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.util.containers.ContainerUtil;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * TODO What if namespace is alias or type?
 */
final class RbsUseClauseWildcardImplicitReference extends RbsPsiImplicitReferenceBase<PsiElement> {

  /**
   * Ranks RbsTypeAliasSymbol as 0 and everything else as 1, then orders by the last FQN segment.
   * For example, alias "B" sorts before class "A".
   */
  private static final Comparator<RbsQualifiedNameSymbol> RESOLVE_RESULT_COMPARATOR = Comparator
    .<RbsQualifiedNameSymbol>comparingInt(it -> it instanceof RbsTypeAliasSymbol ? 0 : 1) // aliases first
    .thenComparing(it -> it.getFqn().split().getName(), Comparator.naturalOrder());

  private final @NotNull RbsUseClauseType.Wildcard myWildcard;

  RbsUseClauseWildcardImplicitReference(
    @NotNull PsiElement element,
    @NotNull RbsUseClauseType.Wildcard wildcard
  ) {
    super(element, TextRange.allOf(element.getText()));
    myWildcard = wildcard;
  }

  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    if (target instanceof RbsQualifiedNameSymbol) {
      var fqn = ((RbsQualifiedNameSymbol)target).getFqn();
      // Only direct children of the wildcard namespace can match. Deeper or unrelated symbols are
      // rejected before the base check runs.
      if (!fqn.split().getParent().isEquivalentTo(myWildcard.namespace())) {
        return false;
      }
      else {
        return super.resolvesTo(target);
      }
    }
    return false;
  }

  @Override
  protected @NotNull List<? extends Symbol> resolveReferenceImpl() {
    var result = RbsResolveUtil.resolveUseClauseWildcard(myProject, mySearchScope, myWildcard);
    return ContainerUtil.sorted(result, RESOLVE_RESULT_COMPARATOR);
  }
}
