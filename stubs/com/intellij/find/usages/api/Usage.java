// Stand-in for the IntelliJ Platform's Usage: only what this plugin calls.
package com.intellij.find.usages.api;

import com.intellij.model.Pointer;

import org.jetbrains.annotations.NotNull;

public interface Usage {
  @NotNull Pointer<? extends Usage> createPointer();

  boolean getDeclaration();
}
