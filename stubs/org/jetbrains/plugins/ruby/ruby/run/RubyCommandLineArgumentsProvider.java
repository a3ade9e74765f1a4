// Stand-in for the Ruby plugin's RubyCommandLineArgumentsProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.run;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The command line of a Ruby run and its extra environment. */
public interface RubyCommandLineArgumentsProvider {
  @NotNull String @NotNull [] getArguments();

  @NotNull Map<String, String> getAdditionalEnvs();
}
