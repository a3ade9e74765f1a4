// Stand-in for the IntelliJ Platform's UsageType: only what this plugin calls.
package com.intellij.usages.impl.rules;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** The group a usage is shown under ("Usage in superclass clause"...). */
public final class UsageType {
  public static final UsageType LITERAL_USAGE = new UsageType(() -> "Usage in string constants");
  private final Supplier<String> myNameSupplier;

  public UsageType(@NotNull Supplier<String> nameSupplier) {
    myNameSupplier = nameSupplier;
  }

  public @NotNull String getName() {
    return myNameSupplier.get();
  }

  @Override
  public String toString() {
    return getName();
  }
}
