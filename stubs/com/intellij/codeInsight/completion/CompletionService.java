// Stand-in for the IntelliJ Platform's CompletionService: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import standin.ExtensionEntry;
import standin.Extensions;

public final class CompletionService {
  private static final CompletionService ourInstance = new CompletionService();

  private CompletionService() {
  }

  public static @NotNull CompletionService getCompletionService() {
    return ourInstance;
  }

  /**
   * Items typed exactly as the prefix (case included) first, then the {@code com.intellij.weigher key="completion"}
   * weighers in registration order, then explicit proximity.
   */
  public @NotNull CompletionSorter defaultSorter(@NotNull CompletionParameters parameters, @NotNull PrefixMatcher matcher) {
    // Only these three steps order items in this stub; the platform's default sorter also applies
    // built-in weighers of its own, such as usage statistics.
    List<CompletionWeigher> weighers = new ArrayList<>();
    weighers.add(new CompletionWeigher() {
      @Override
      public Boolean weigh(@NotNull LookupElement element, @NotNull CompletionLocation location) {
        return element.getLookupString().startsWith(matcher.getPrefix());
      }
    });
    for (ExtensionEntry entry : Extensions.entries("com.intellij.weigher")) {
      if ("completion".equals(entry.attribute("key")) && entry.instance() instanceof CompletionWeigher weigher) {
        weighers.add(weigher);
      }
    }
    weighers.add(new CompletionWeigher() {
      @Override
      public Integer weigh(@NotNull LookupElement element, @NotNull CompletionLocation location) {
        PrioritizedLookupElement<?> prioritized = element.as(PrioritizedLookupElement.class);
        return prioritized == null ? 0 : prioritized.getExplicitProximity();
      }
    });
    return new CompletionSorter(weighers);
  }
}
