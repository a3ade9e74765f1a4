// Stand-in for the IntelliJ Platform's Condition: only what this plugin calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Condition<T> {
  boolean value(T t);
}
