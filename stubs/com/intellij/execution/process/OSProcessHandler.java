// Stand-in for the IntelliJ Platform's OSProcessHandler: runs a real java.lang.Process and reports its output.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;

  public OSProcessHandler(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    this(commandLine.createProcess(), commandLine.getCommandLineString());
  }

  public OSProcessHandler(@NotNull Process process, @NotNull String commandLine) {
    myProcess = process;
    myCommandLine = commandLine;
  }

  public @NotNull String getCommandLine() {
    return myCommandLine;
  }

  @Override
  public void startNotify() {
    super.startNotify();
    Thread out = pump(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = pump(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread.ofVirtual().start(() -> {
      int exitCode;
      try {
        exitCode = myProcess.waitFor();
        out.join();
        err.join();
      }
      catch (InterruptedException e) {
        myProcess.destroy();
        exitCode = -1;
      }
      notifyProcessTerminated(exitCode);
    });
  }

  private @NotNull Thread pump(@NotNull InputStream stream, @NotNull Key<?> type) {
    return Thread.ofVirtual().start(() -> {
      // Always decodes as UTF-8, whereas the platform class uses the command line's charset, by
      // default the system's.
      try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) > 0) {
          notifyTextAvailable(new String(buffer, 0, n), type);
        }
      }
      catch (IOException ignored) {
      }
    });
  }

  @Override
  public void destroyProcess() {
    // Only destroys the process, whereas the platform class first tells listeners that the process
    // will terminate.
    myProcess.destroy();
  }
}
