// Stand-in for the IntelliJ Platform's CompletionSorter: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Orders items by the weighers, in turn: the first weigher that tells two items apart decides; no weight is the lowest. */
public final class CompletionSorter {
  private final List<CompletionWeigher> myWeighers;

  CompletionSorter(@NotNull List<CompletionWeigher> weighers) {
    myWeighers = List.copyOf(weighers);
  }

  public @NotNull List<LookupElement> sort(@NotNull Collection<? extends LookupElement> items, @NotNull CompletionParameters parameters) {
    CompletionLocation location = new CompletionLocation(parameters);
    Comparator<LookupElement> order = (a, b) -> 0;
    for (CompletionWeigher weigher : myWeighers) {
      order = order.thenComparing((a, b) -> compareWeights(weigher.weigh(b, location), weigher.weigh(a, location)));
    }
    List<LookupElement> result = new ArrayList<>(items);
    result.sort(order.thenComparing(LookupElement::getLookupString, String.CASE_INSENSITIVE_ORDER));
    return result;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private static int compareWeights(Comparable w1, Comparable w2) {
    if (w1 == null || w2 == null) return w1 == w2 ? 0 : w1 == null ? -1 : 1;
    return w1.compareTo(w2);
  }
}
