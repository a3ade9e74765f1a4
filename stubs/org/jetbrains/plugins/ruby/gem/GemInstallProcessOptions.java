// Stand-in for the Ruby plugin's GemInstallProcessOptions: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** How {@code gem install} runs: its environment, whether the result is awaited and errors shown. */
public final class GemInstallProcessOptions {
  private final Map<String, String> myEnvironment;
  private boolean myAsynchronousGemSync;
  private boolean myShowingErrors;

  public GemInstallProcessOptions(@NotNull Map<String, String> environment) {
    myEnvironment = environment;
  }

  public @NotNull GemInstallProcessOptions withAsynchronousGemSync() {
    myAsynchronousGemSync = true;
    return this;
  }

  public @NotNull GemInstallProcessOptions withShowingErrors() {
    myShowingErrors = true;
    return this;
  }

  public @NotNull Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  public boolean isAsynchronousGemSync() {
    return myAsynchronousGemSync;
  }

  public boolean isShowingErrors() {
    return myShowingErrors;
  }
}
