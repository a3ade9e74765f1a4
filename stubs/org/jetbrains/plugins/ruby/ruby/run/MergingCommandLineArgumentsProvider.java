// Stand-in for the Ruby plugin's MergingCommandLineArgumentsProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.run;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The command, then the interpreter options, then the script arguments; and the environment. */
public final class MergingCommandLineArgumentsProvider implements RubyCommandLineArgumentsProvider {
  private final String[] myArguments;
  private final Map<String, String> myEnvironment;

  public MergingCommandLineArgumentsProvider(@NotNull String @NotNull [] command, @Nullable String[] interpreterOptions,
                                             @Nullable String[] scriptArguments, @Nullable Map<String, String> environment) {
    List<String> all = new ArrayList<>(List.of(command));
    if (interpreterOptions != null && !all.isEmpty()) all.addAll(1, List.of(interpreterOptions));
    if (scriptArguments != null) all.addAll(List.of(scriptArguments));
    myArguments = all.toArray(String[]::new);
    myEnvironment = environment == null ? Map.of() : Map.copyOf(environment);
  }

  @Override
  public @NotNull String @NotNull [] getArguments() {
    return myArguments;
  }

  @Override
  public @NotNull Map<String, String> getAdditionalEnvs() {
    return myEnvironment;
  }
}
