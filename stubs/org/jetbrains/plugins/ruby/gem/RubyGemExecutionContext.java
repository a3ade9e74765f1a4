// Stand-in for the Ruby plugin's RubyGemExecutionContext: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

/**
 * Runs a gem's executable with the SDK's interpreter: {@code ruby <gem>/exe/<name> args} (the module's gem, else the SDK's);
 * when the gem is not installed, {@code ruby -S <name> args}, which fails the way Ruby does.
 */
public final class RubyGemExecutionContext {
  private final Sdk mySdk;
  private final String myGemName;
  private final List<String> myArguments = new ArrayList<>();
  private @Nullable Module myModule;
  private @Nullable String myWorkingDir;

  private RubyGemExecutionContext(@NotNull Sdk sdk, @NotNull String gemName) {
    mySdk = sdk;
    myGemName = gemName;
  }

  public static @NotNull RubyGemExecutionContext create(@NotNull Sdk sdk, @NotNull String gemName) {
    return new RubyGemExecutionContext(sdk, gemName);
  }

  public @NotNull RubyGemExecutionContext withArguments(@NotNull String @NotNull ... arguments) {
    return withArguments(List.of(arguments));
  }

  public @NotNull RubyGemExecutionContext withArguments(@NotNull List<String> arguments) {
    myArguments.addAll(arguments);
    return this;
  }

  public @NotNull RubyGemExecutionContext withModule(@Nullable Module module) {
    myModule = module;
    return this;
  }

  public @NotNull RubyGemExecutionContext withWorkingDir(@Nullable VirtualFile dir) {
    myWorkingDir = dir == null ? null : dir.getPath();
    return this;
  }

  public @NotNull Sdk getSdk() {
    return mySdk;
  }

  /** The path of the gem's executable (in the gem's {@code exe} or {@code bin} directory), if the gem is installed. */
  public static @Nullable String getScriptPath(@NotNull Sdk sdk, @Nullable Module module, @NotNull String executable) {
    GemInfo gem = RubyGemSearchUtil.findGem(module, sdk, executable);
    if (gem == null) return null;
    for (String dir : List.of("exe", "bin")) {
      Path script = gem.getPath().resolve(dir).resolve(executable);
      if (Files.isRegularFile(script)) return script.toString();
    }
    return null;
  }

  public @NotNull GeneralCommandLine toCommandLine() {
    List<String> command = new ArrayList<>();
    command.add(RubySdkAdditionalData.getInterpreterPathFor(mySdk));
    String script = getScriptPath(mySdk, myModule, myGemName);
    if (script == null) script = getScriptPath(mySdk, null, myGemName);
    if (script != null) {
      command.add(script);
    }
    else {
      command.add("-S");
      command.add(myGemName);
    }
    command.addAll(myArguments);
    return new GeneralCommandLine(command).withWorkDirectory(myWorkingDir);
  }

  /** Runs the executable and waits for it. */
  public @NotNull ProcessOutput executeScript() throws ExecutionException {
    return new CapturingProcessHandler(toCommandLine()).runProcess();
  }
}
