// Stand-in for the IntelliJ Platform's ActionUpdateThread: only what this plugin calls.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
  BGT, EDT
}
