// Stand-in for the IntelliJ Platform's RenameUsage: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import com.intellij.model.Pointer;

import org.jetbrains.annotations.NotNull;

public interface RenameUsage {
  @NotNull Pointer<? extends RenameUsage> createPointer();

  boolean getDeclaration();
}
