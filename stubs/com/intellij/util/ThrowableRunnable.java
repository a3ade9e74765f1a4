// Stand-in for the IntelliJ Platform's ThrowableRunnable: only what this plugin calls.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}
