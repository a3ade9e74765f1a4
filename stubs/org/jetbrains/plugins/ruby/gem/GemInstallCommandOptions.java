// Stand-in for the Ruby plugin's GemInstallCommandOptions: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Extra arguments of {@code gem install}. */
public final class GemInstallCommandOptions {
  private final List<String> myArguments = new ArrayList<>();

  public @NotNull GemInstallCommandOptions withNoDocument() {
    myArguments.add("--no-document");
    return this;
  }

  public @NotNull List<String> getArguments() {
    return myArguments;
  }
}
