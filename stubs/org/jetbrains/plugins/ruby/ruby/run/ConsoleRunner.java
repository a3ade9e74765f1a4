// Stand-in for the Ruby plugin's ConsoleRunner: only what this plugin calls (headless: the console is printed).
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ConsoleRunner {
  private ConsoleRunner() {
  }

  /** Runs the command line as it is, printing the console (title, command, output, exit code). */
  public static void run(@NotNull ConsoleRunnerOptions options, @NotNull RubyCommandLineArgumentsProvider provider, @NotNull Sdk sdk) {
    run(options, List.of(provider.getArguments()), provider);
  }

  static void run(@NotNull ConsoleRunnerOptions options, @NotNull List<String> command, @NotNull RubyCommandLineArgumentsProvider provider) {
    GeneralCommandLine commandLine = new GeneralCommandLine(command).withWorkDirectory(options.workingDirectory())
      .withEnvironment(provider.getAdditionalEnvs());
    System.out.println("Console '" + options.title() + "': " + commandLine.getCommandLineString());
    try {
      OSProcessHandler handler = new OSProcessHandler(commandLine);
      handler.addProcessListener(new ProcessListener() {
        @Override
        public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key<?> outputType) {
          System.out.print(event.getText());
        }

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
          System.out.println("Process finished with exit code " + event.getExitCode());
        }
      });
      options.processListeners().forEach(handler::addProcessListener);
      handler.startNotify();
      // This blocks until the process ends, so run returns only after all output and the exit code
      // are printed; an IDE console would show them in a tool window instead.
      handler.waitFor();
    }
    catch (ExecutionException e) {
      System.out.println("Cannot run: " + e.getMessage());
    }
  }
}
