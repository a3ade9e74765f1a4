// Stand-in for the IntelliJ Platform's LowPriorityAction: only what this plugin calls.
package com.intellij.codeInsight.intention;

/** Marks a fix or intention listed after the others. */
public interface LowPriorityAction {
}
