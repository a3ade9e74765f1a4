// Stand-in for the IntelliJ Platform's ThrowableComputable: only what this plugin calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
