// Stand-in for the IntelliJ Platform's Disposable: only what this plugin calls.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
