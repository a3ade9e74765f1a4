/*
 * Kinds of entity a qualified-name completion may target: four declaration kinds and three
 * type-variable kinds.
 */
package com.intellij.lang.ruby.rbs.completion;

public enum RbsQualifiedNameCompletionTarget {
  CLASS,
  MODULE,
  INTERFACE,
  TYPE_ALIAS,

  CONTAINER_TYPE_VARIABLE,
  METHOD_TYPE_VARIABLE,
  TYPE_ALIAS_TYPE_VARIABLE,
}
