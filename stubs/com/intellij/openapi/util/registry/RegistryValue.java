// Stand-in for the IntelliJ Platform's RegistryValue: only what this plugin calls.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegistryValue {
  private final String myKey;
  private final String myValue;

  RegistryValue(@NotNull String key, @Nullable String value) {
    myKey = key;
    myValue = value;
  }

  private @NotNull String value() {
    // An undefined key throws IllegalStateException here; the platform throws
    // MissingResourceException.
    if (myValue == null) throw new IllegalStateException("Registry key " + myKey + " is not defined");
    return myValue.trim();
  }

  public @NotNull String getKey() {
    return myKey;
  }

  public @NotNull String asString() {
    return value();
  }

  public int asInteger() {
    return Integer.parseInt(value());
  }

  public boolean asBoolean() {
    return Boolean.parseBoolean(value());
  }

  public double asDouble() {
    return Double.parseDouble(value());
  }
}
