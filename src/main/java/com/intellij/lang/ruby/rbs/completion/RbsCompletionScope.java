/*
 * Categories that RBS lookup elements carry for ranking. Enum values compare by declaration order,
 * so reordering the constants changes the ranking.
 */
package com.intellij.lang.ruby.rbs.completion;

public enum RbsCompletionScope {
  UNKNOWN,
  OPERATOR,
  KEYWORD_LOW_PRIORITY,
  KEYWORD,
  TYPE_VARIABLE
}
