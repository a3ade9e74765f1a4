// Stand-in for the IntelliJ Platform's Lookup: only what this plugin calls.
package com.intellij.codeInsight.lookup;

/** The completion list; its completion chars tell how an item was chosen. */
public interface Lookup {
  /** Enter: insert before the rest of the identifier. */
  char NORMAL_SELECT_CHAR = '\n';
  /** Tab: replace the rest of the identifier. */
  char REPLACE_SELECT_CHAR = '\t';
}
