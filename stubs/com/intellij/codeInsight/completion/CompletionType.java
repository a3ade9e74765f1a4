// Stand-in for the IntelliJ Platform's CompletionType: only what this plugin calls.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC
}
