// Stand-in for the IntelliJ Platform's Registry: only what this plugin calls.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

/** A key's value: the system property of that name, else the {@code defaultValue} of its {@code com.intellij.registryKey}. */
public final class Registry {
  private Registry() {
  }

  public static @NotNull RegistryValue get(@NotNull String key) {
    return new RegistryValue(key, value(key));
  }

  public static int intValue(@NotNull String key, int defaultValue) {
    String value = value(key);
    try {
      return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static boolean is(@NotNull String key, boolean defaultValue) {
    String value = value(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  public static boolean is(@NotNull String key) {
    return get(key).asBoolean();
  }

  static @Nullable String value(@NotNull String key) {
    String property = System.getProperty(key);
    if (property != null) return property;
    for (ExtensionEntry entry : Extensions.entries("com.intellij.registryKey")) {
      if (key.equals(entry.attribute("key"))) return entry.attribute("defaultValue");
    }
    return null;
  }
}
