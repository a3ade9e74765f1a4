// Stand-in for the Ruby plugin's RubyScriptExecutionContext: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.run.context;

import com.intellij.execution.configurations.GeneralCommandLine;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;

/** A command line ready to run in the background. */
public record RubyScriptExecutionContext(@NotNull GeneralCommandLine commandLine) {
  public static @NotNull RubyScriptExecutionContext create(@NotNull RubyGemExecutionContext gemContext) {
    return new RubyScriptExecutionContext(gemContext.toCommandLine());
  }
}
