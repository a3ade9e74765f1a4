// Stand-in for the IntelliJ Platform's SearchTarget: only what this plugin calls.
package com.intellij.find.usages.api;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.search.SearchRequest;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What "Find Usages" looks for. */
public interface SearchTarget {
  @NotNull Pointer<? extends SearchTarget> createPointer();

  @NotNull TargetPresentation presentation();

  @NotNull UsageHandler getUsageHandler();

  /** The symbol whose usages are searched. */
  @NotNull Symbol getTarget();

  /** Words to search for references to the target in code. */
  default @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    return Collections.emptyList();
  }

  /** Null: no limit. */
  default @Nullable SearchScope getMaximalSearchScope() {
    return null;
  }

  /** Texts to look for in comments, strings and plain text. */
  default @NotNull Collection<? extends SearchRequest> getTextSearchRequests() {
    return Collections.emptyList();
  }
}
