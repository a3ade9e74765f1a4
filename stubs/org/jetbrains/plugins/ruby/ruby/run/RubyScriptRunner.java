// Stand-in for the Ruby plugin's RubyScriptRunner: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

public final class RubyScriptRunner {
  private RubyScriptRunner() {
  }

  /** Runs the script (the first argument) with the SDK's interpreter in a console. */
  public static void runRubyScriptInConsole(@NotNull RubyCommandLineArgumentsProvider provider, @NotNull Sdk sdk,
                                            @NotNull ConsoleRunnerOptions options) {
    List<String> command = new ArrayList<>();
    command.add(RubySdkAdditionalData.getInterpreterPathFor(sdk));
    command.addAll(List.of(provider.getArguments()));
    ConsoleRunner.run(options, command, provider);
  }
}
