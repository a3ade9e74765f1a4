// Stand-in for the IntelliJ Platform's PomTarget: only what this plugin calls.
package com.intellij.pom;

public interface PomTarget extends Navigatable {
  PomTarget[] EMPTY_ARRAY = new PomTarget[0];

  boolean isValid();
}
