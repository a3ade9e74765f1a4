/*
 * Completion prefix matcher that accepts an absolute name when any of its relative candidate texts
 * matches the typed prefix. prefixMatches(String) expands names starting with "::" through
 * RbsCompletionUtil and tests each candidate with matches. matches does either a plain startsWith
 * or a case-insensitive start test per "::" segment. cloneWithPrefix keeps the use clauses,
 * container and fuzzy flag, so only the prefix changes.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Matches absolute names ({@code ::A::B}) by the texts that may refer to them from the container; fuzzy matching ignores
 * case, matches each {@code ::} segment by its start and also matches short names.
 */
final class RbsQualifiedNamePrefixMatcher extends PrefixMatcher {
  private final @NotNull List<RbsUseClauseType> myUseClauses;
  private final @NotNull Fqn myContainerFqn;
  private final boolean myIsFuzzy;

  RbsQualifiedNamePrefixMatcher(@NotNull List<RbsUseClauseType> useClauses, @NotNull Fqn containerFqn, @NotNull String prefix, boolean fuzzy) {
    super(prefix);
    myUseClauses = useClauses;
    myContainerFqn = containerFqn;
    myIsFuzzy = fuzzy;
  }

  @Override
  public boolean prefixMatches(@NotNull LookupElement element) {
    // In non-fuzzy mode only the element's main lookup string is tested.
    return myIsFuzzy ? super.prefixMatches(element) : prefixMatches(element.getLookupString());
  }

  @Override
  public boolean prefixMatches(@NotNull String name) {
    // Names without a leading "::" are tested as they stand, with no relative expansion.
    if (!name.startsWith("::")) return matches(name);
    for (String candidate : RbsCompletionUtil.getCandidateRelativeQualifiedNames(myUseClauses, myContainerFqn, Fqn.of(name))) {
      if (matches(candidate)) return true;
    }
    return false;
  }

  private boolean matches(@NotNull String name) {
    if (!myIsFuzzy) return name.startsWith(myPrefix);
    // The -1 limit keeps trailing empty segments, so "A::" splits into "A" and "", and the empty
    // segment matches any segment start.
    String[] typed = myPrefix.split("::", -1), segments = name.split("::", -1);
    // For example, "fo::b" matches "Foo::Bar" but not "Foo", which has fewer segments than the
    // prefix.
    if (typed.length > segments.length) return false;
    for (int i = 0; i < typed.length; i++) {
      // regionMatches ignores case and returns false when the segment is shorter than the typed
      // part.
      if (!segments[i].regionMatches(true, 0, typed[i], 0, typed[i].length())) return false;
    }
    return true;
  }

  @Override
  public @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
    return new RbsQualifiedNamePrefixMatcher(myUseClauses, myContainerFqn, prefix, myIsFuzzy);
  }
}
