// Stand-in for the IntelliJ Platform's Segment: only what this plugin calls.
package com.intellij.openapi.util;

public interface Segment {
  int getStartOffset();

  int getEndOffset();
}
