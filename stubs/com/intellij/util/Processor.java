// Stand-in for the IntelliJ Platform's Processor: only what this plugin calls.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
