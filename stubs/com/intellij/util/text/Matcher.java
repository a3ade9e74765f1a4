// Stand-in for the IntelliJ Platform's Matcher: only what this plugin calls.
package com.intellij.util.text;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface Matcher {
  boolean matches(@NotNull String name);
}
