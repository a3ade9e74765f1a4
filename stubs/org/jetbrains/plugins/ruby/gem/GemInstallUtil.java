// Stand-in for the Ruby plugin's GemInstallUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

public final class GemInstallUtil {
  private GemInstallUtil() {
  }

  /** Runs {@code gem install} of the SDK for the gems on a pooled thread; failures are printed when errors are shown. */
  public static void installGemsInBackground(@NotNull Sdk sdk, @Nullable Module module, @NotNull List<GemDependency> gems,
                                             @NotNull GemInstallCommandOptions commandOptions, @NotNull GemInstallProcessOptions processOptions) {
    List<String> command = new ArrayList<>(List.of(RubySdkAdditionalData.getInterpreterPathFor(sdk), "-S", "gem", "install"));
    for (GemDependency gem : gems) {
      command.add(gem.getName());
      if (gem.version() != null) command.addAll(List.of("-v", gem.operator() + " " + gem.version()));
    }
    command.addAll(commandOptions.getArguments());
    Runnable install = () -> {
      try {
        ProcessOutput output = new CapturingProcessHandler(new GeneralCommandLine(command).withEnvironment(processOptions.getEnvironment())).runProcess();
        if (output.getExitCode() != 0 && processOptions.isShowingErrors()) System.out.println("gem install failed: " + output.getStderr());
      }
      catch (ExecutionException e) {
        if (processOptions.isShowingErrors()) System.out.println("gem install failed: " + e.getMessage());
      }
    };
    if (processOptions.isAsynchronousGemSync()) ApplicationManager.getApplication().executeOnPooledThread(install);
    else install.run();
  }
}
