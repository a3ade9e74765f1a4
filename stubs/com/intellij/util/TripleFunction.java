// Stand-in for the IntelliJ Platform's TripleFunction: only what this plugin calls.
package com.intellij.util;

@FunctionalInterface
public interface TripleFunction<A, B, C, R> {
  R fun(A a, B b, C c);
}
