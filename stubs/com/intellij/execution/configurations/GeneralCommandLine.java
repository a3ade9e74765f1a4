// Stand-in for the IntelliJ Platform's GeneralCommandLine: a command, its arguments, directory and environment.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private final List<String> myCommand;
  private File myWorkDirectory;
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();

  public GeneralCommandLine(@NotNull String @NotNull ... command) {
    this(List.of(command));
  }

  public GeneralCommandLine(@NotNull List<String> command) {
    myCommand = List.copyOf(command);
  }

  public @NotNull GeneralCommandLine withWorkDirectory(@Nullable String path) {
    myWorkDirectory = path == null ? null : new File(path);
    return this;
  }

  public @NotNull GeneralCommandLine withEnvironment(@NotNull Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  public @NotNull String getCommandLineString() {
    // Joins with bare spaces, unlike the platform class, which quotes arguments that contain
    // spaces.
    return String.join(" ", myCommand);
  }

  /** Starts the process; a command that cannot be run fails with the system's error. */
  public @NotNull Process createProcess() throws ExecutionException {
    if (myCommand.isEmpty()) throw new ExecutionException("Executable is not specified");
    // There is no check that the work directory exists, unlike the platform class.
    ProcessBuilder builder = new ProcessBuilder(myCommand).directory(myWorkDirectory);
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  @Override
  public String toString() {
    return getCommandLineString();
  }
}
