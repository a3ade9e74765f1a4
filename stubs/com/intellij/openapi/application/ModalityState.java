// Stand-in for the IntelliJ Platform's ModalityState: only what this plugin calls.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public final class ModalityState {
  private static final ModalityState NON_MODAL = new ModalityState();

  private ModalityState() {
  }

  public static @NotNull ModalityState nonModal() {
    return NON_MODAL;
  }

  public static @NotNull ModalityState defaultModalityState() {
    return NON_MODAL;
  }

  public static @NotNull ModalityState any() {
    return NON_MODAL;
  }
}
