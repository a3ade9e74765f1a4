// Stand-in for the IntelliJ Platform's ProblemHighlightType: only what this plugin calls.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  /** The inspection's configured level decides. */
  GENERIC_ERROR_OR_WARNING,
  GENERIC_ERROR,
  LIKE_UNKNOWN_SYMBOL,
  /** Not highlighted; only offers the fixes. */
  INFORMATION
}
