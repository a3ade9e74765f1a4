// Stand-in for the IntelliJ Platform's StubRegistryExtension: only what this plugin calls.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

/** Registered as {@code com.intellij.stubElementRegistryExtension} in plugin.xml. */
public interface StubRegistryExtension {
  void register(@NotNull StubRegistry registry);
}
