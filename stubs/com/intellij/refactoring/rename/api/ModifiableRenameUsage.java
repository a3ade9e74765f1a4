// Stand-in for the IntelliJ Platform's ModifiableRenameUsage: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A rename usage that knows how to change the files for a new name. */
public interface ModifiableRenameUsage extends RenameUsage {
  @Nullable FileUpdater getFileUpdater();

  interface FileUpdater {
    @NotNull Collection<FileOperation> prepareFileUpdate(@NotNull ModifiableRenameUsage usage, @NotNull String newName);
  }
}
