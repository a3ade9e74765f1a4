/*
 * Computes every text that could refer to an absolute qualified name from inside an owner
 * namespace, so completion can match typed text against relative forms as well as the full name.
 * getCandidateRelativeQualifiedNames feeds three kinds of base prefix to addRelative: the use
 * clauses, then each enclosing namespace from innermost to empty, then the absolute name itself.
 * addRelative strips a matching prefix and adds the rest, and the insertion-ordered set drops
 * duplicates while keeping the first position.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class RbsCompletionUtil {
  private RbsCompletionUtil() {
  }

  /**
   * The texts that may refer to {@code qualifiedName} from inside {@code owner}: through the use clauses, relative to each
   * enclosing namespace (innermost first), and the absolute name last.
   */
  static @NotNull Iterable<String> getCandidateRelativeQualifiedNames(@NotNull List<RbsUseClauseType> useClauses,
                                                                     @NotNull Fqn owner,
                                                                     @NotNull Fqn qualifiedName) {
    List<String> components = qualifiedName.getComponents();
    Set<String> result = new LinkedHashSet<>();
    for (RbsUseClauseType clause : useClauses) {
      switch (clause) {
        case RbsUseClauseType.Alias alias -> addRelative(result, alias.name(), alias.fqn().getComponents(), components);
        case RbsUseClauseType.Import using -> addRelative(result, using.fqn().getName(), using.fqn().getComponents(), components);
        case RbsUseClauseType.Wildcard wildcard -> addRelative(result, null, wildcard.namespace().getComponents(), components);
      }
    }
    List<String> namespace = owner.getComponents();
    // size goes down to 0, so the empty prefix is tried as well; for owner components [A, B] and
    // name components [A, B, C] this adds "C", then "B::C", then "A::B::C".
    for (int size = namespace.size(); size >= 0; size--) {
      addRelative(result, null, namespace.subList(0, size), components);
    }
    result.add(qualifiedName.absolute().join());
    return result;
  }

  private static void addRelative(@NotNull Set<String> result, String head, @NotNull List<String> base, @NotNull List<String> components) {
    // The base must be a leading run of the name's components; otherwise the name cannot be
    // reached through that base and nothing is added.
    if (components.size() < base.size() || !components.subList(0, base.size()).equals(base)) return;
    List<String> rest = components.subList(base.size(), components.size());
    // A namespace base that equals the whole name would leave an empty text, so nothing is added;
    // with a head such as an alias, an exact match gives the head alone.
    if (head == null && rest.isEmpty()) return;
    // For example, an alias X of A::B gives "X::C" for name A::B::C and "X" for name A::B.
    result.add(head == null ? String.join("::", rest) : rest.isEmpty() ? head : head + "::" + String.join("::", rest));
  }
}
