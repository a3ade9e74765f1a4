// Stand-in for the IntelliJ Platform's ConfigurationException: only what this plugin calls.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

public class ConfigurationException extends Exception {
  public ConfigurationException(@Nullable String message) {
    super(message);
  }
}
