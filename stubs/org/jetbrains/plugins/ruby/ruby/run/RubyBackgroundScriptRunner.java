// Stand-in for the Ruby plugin's RubyBackgroundScriptRunner: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext;

/** Runs a script without a console and gives its output. */
public final class RubyBackgroundScriptRunner {
  private final RubyScriptExecutionContext myContext;

  public RubyBackgroundScriptRunner(@NotNull RubyScriptExecutionContext context) {
    myContext = context;
  }

  public @NotNull ProcessOutput run() throws ExecutionException {
    return new CapturingProcessHandler(myContext.commandLine()).runProcess();
  }
}
