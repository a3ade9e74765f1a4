// Stand-in for the IntelliJ Platform's Symbol: only what this plugin calls.
package com.intellij.model;

import org.jetbrains.annotations.NotNull;

public interface Symbol {
  @NotNull Pointer<? extends Symbol> createPointer();
}
