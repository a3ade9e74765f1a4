// Stand-in for the IntelliJ Platform's ModuleWithNameAlreadyExists: only what this plugin calls.
package com.intellij.openapi.module;

public class ModuleWithNameAlreadyExists extends Exception {
  public ModuleWithNameAlreadyExists(String message, String moduleName) {
    // The module name is dropped here; the platform keeps it.
    super(message);
  }
}
