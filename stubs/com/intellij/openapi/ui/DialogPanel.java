// Stand-in for the IntelliJ Platform's DialogPanel: a panel with validations of its fields.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class DialogPanel extends JPanel {
  private final List<Supplier<@Nullable ValidationInfo>> myValidators = new ArrayList<>();

  public void addValidator(@NotNull Supplier<@Nullable ValidationInfo> validator) {
    myValidators.add(validator);
  }

  /** Runs every validation; returns the errors found. */
  public @NotNull List<ValidationInfo> validateAll() {
    List<ValidationInfo> errors = new ArrayList<>();
    for (Supplier<ValidationInfo> validator : myValidators) {
      ValidationInfo info = validator.get();
      if (info != null) errors.add(info);
    }
    return errors;
  }
}
