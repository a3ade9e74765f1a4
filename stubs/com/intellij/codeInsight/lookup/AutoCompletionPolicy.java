// Stand-in for the IntelliJ Platform's AutoCompletionPolicy: only what this plugin calls.
package com.intellij.codeInsight.lookup;

/** Whether a single matching item may be inserted without showing the list. */
public enum AutoCompletionPolicy {
  /**
   * The platform's enum also has ALWAYS_AUTOCOMPLETE and GIVE_CHANCE_TO_OVERWRITE; this stub
   * offers only these two.
   */
  SETTINGS_DEPENDENT, NEVER_AUTOCOMPLETE
}
