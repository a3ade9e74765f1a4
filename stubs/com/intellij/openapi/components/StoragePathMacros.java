// Stand-in for the IntelliJ Platform's StoragePathMacros: only what this plugin calls.
package com.intellij.openapi.components;

public final class StoragePathMacros {
  public static final String WORKSPACE_FILE = "$WORKSPACE_FILE$";

  private StoragePathMacros() {
  }
}
