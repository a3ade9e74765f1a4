// Stand-in for the IntelliJ Platform's ArrayFactory: only what this plugin calls.
package com.intellij.util;

@FunctionalInterface
public interface ArrayFactory<T> {
  T[] create(int count);
}
