// Stand-in for the IntelliJ Platform's ReplaceTextTargetContext: only what this plugin calls.
package com.intellij.refactoring.rename.api;

public enum ReplaceTextTargetContext {
  IN_COMMENTS_AND_STRINGS, IN_PLAIN_TEXT
}
