// Stand-in for the IntelliJ Platform's RenameTarget: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What "Rename" renames. */
public interface RenameTarget {
  @NotNull Pointer<? extends RenameTarget> createPointer();

  @NotNull String getTargetName();

  @NotNull TargetPresentation presentation();

  /** Null: no limit. */
  default @Nullable SearchScope getMaximalSearchScope() {
    return null;
  }

  /** Texts to replace outside code (comments, strings, plain text). */
  default @NotNull Collection<? extends ReplaceTextTarget> textTargets(@NotNull ReplaceTextTargetContext context) {
    return Collections.emptyList();
  }
}
