// Stand-in for the IntelliJ Platform's HighPriorityAction: only what this plugin calls.
package com.intellij.codeInsight.intention;

/** Marks a fix or intention listed before the others. */
public interface HighPriorityAction {
}
