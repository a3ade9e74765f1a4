// Stand-in for the IntelliJ Platform's Function: only what this plugin calls.
package com.intellij.util;

@FunctionalInterface
public interface Function<Param, Result> {
  Result fun(Param param);
}
