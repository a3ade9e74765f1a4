/*
 * Resolves a written, possibly partial, qualified name through
 * RbsResolveUtil.resolveQualifiedName, which also receives the container FQN, the completion
 * targets and the element. resolveReference(boolean) can also expand each result through
 * RbsContainerSymbolUtil.followAliases. resolvesTo accepts only type variables with the same name
 * and qualified-name symbols whose joined FQN ends with the written name, each also passing the
 * base check.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerSymbolUtil;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.usages.impl.rules.UsageType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.SequencedCollection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

/**
 * Represents a reference by qualified name as it's used in RBS sources.
 * <p>
 * Qualified name is a text used at the reference site, so it can be a partial namespace;
 * it is resolved relative to the container FQN.
 * Also check {@link Fqn}.
 */
public final class RbsQualifiedNameSymbolReference extends RbsPsiSymbolReferenceBase<PsiElement> {

  private final PsiUsage myUsage;
  private final Fqn myContainerFqn;
  private final String myQualifiedName;
  /**
   * Kinds of symbols the name may stand for, which are passed to the resolver; they are copied at
   * construction, so later changes to the caller's set do not reach this reference.
   */
  private final EnumSet<RbsQualifiedNameCompletionTarget> myCompletionTargets;

  RbsQualifiedNameSymbolReference(@NotNull PsiElement element,
                                  @NotNull TextRange rangeInElement,
                                  @NotNull UsageType usageType,
                                  @NotNull Fqn containerFqn,
                                  @NotNull String qualifiedName,
                                  @NotNull EnumSet<RbsQualifiedNameCompletionTarget> completionTargets) {
    super(element, rangeInElement);
    myUsage = PsiUsageFactory.classifiedUsage(this, usageType);
    myContainerFqn = containerFqn;
    myQualifiedName = qualifiedName;
    myCompletionTargets = EnumSet.copyOf(completionTargets);
  }

  public @NotNull EnumSet<RbsQualifiedNameCompletionTarget> getCompletionTargets() {
    return myCompletionTargets;
  }

  public @NotNull Fqn getContainerFqn() {
    return myContainerFqn;
  }

  public @NotNull String getQualifiedName() {
    return myQualifiedName;
  }

  public @NotNull PsiUsage getUsage() {
    return myUsage;
  }

  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    if (target instanceof RbsTypeVariableSymbol typeVariableSymbol) {
      // A type variable matches only when its name equals the written text exactly.
      return typeVariableSymbol.getName().equals(myQualifiedName) && super.resolvesTo(target);
    }
    if (target instanceof RbsQualifiedNameSymbol qualifiedNameSymbol) {
      // A leading :: is dropped before a textual suffix test. For example, if the joined FQN reads
      // A::Foo::Bar, the written ::Foo::Bar trims to Foo::Bar and passes the test. The base check
      // still has the final say.
      return qualifiedNameSymbol.getFqn().join().endsWith(StringUtil.trimStart(myQualifiedName, "::")) &&
             super.resolvesTo(target);
    }
    return false;
  }

  @NotNull
  public Collection<? extends Symbol> resolveReference(boolean followAliases) {
    Collection<? extends Symbol> targets = resolveReference();
    // Without alias following, the direct targets are returned as they are; otherwise each target
    // is replaced, in order, by whatever followAliases emits for it.
    if (!followAliases) return targets;
    return targets.stream()
      .mapMulti(RbsContainerSymbolUtil.followAliases(myProject, mySearchScope))
      .toList();
  }

  @Override
  protected @NotNull SequencedCollection<? extends Symbol> resolveReferenceImpl() {
    return RbsResolveUtil.resolveQualifiedName(myProject, mySearchScope, myContainerFqn, myQualifiedName, myCompletionTargets, myElement);
  }
}
