// Stand-in for the Ruby plugin's RubySdkAdditionalData: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;

public final class RubySdkAdditionalData {
  private RubySdkAdditionalData() {
  }

  /** The interpreter of the SDK (its home path). */
  public static @NotNull String getInterpreterPathFor(@NotNull Sdk sdk) {
    String home = sdk.getHomePath();
    return home != null ? home : "ruby";
  }
}
