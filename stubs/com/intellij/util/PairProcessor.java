// Stand-in for the IntelliJ Platform's PairProcessor: only what this plugin calls.
package com.intellij.util;

@FunctionalInterface
public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
