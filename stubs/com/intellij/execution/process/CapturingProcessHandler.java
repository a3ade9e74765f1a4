// Stand-in for the IntelliJ Platform's CapturingProcessHandler: runs a process and collects its ProcessOutput.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public class CapturingProcessHandler extends OSProcessHandler {
  private final ProcessOutput myOutput = new ProcessOutput();

  public CapturingProcessHandler(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine);
    addCaptureListener();
  }

  public CapturingProcessHandler(@NotNull Process process, @NotNull String commandLine) {
    super(process, commandLine);
    addCaptureListener();
  }

  private void addCaptureListener() {
    addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key<?> outputType) {
        String text = event.getText();
        if (text == null) return;
        // SYSTEM text also lands in stdout in this stub. In the IntelliJ Platform, capturing keeps
        // only stdout and stderr text.
        if (outputType == ProcessOutputTypes.STDERR) myOutput.appendStderr(text);
        else myOutput.appendStdout(text);
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        myOutput.setExitCode(event.getExitCode());
      }
    });
  }

  public @NotNull ProcessOutput runProcess() {
    startNotify();
    waitFor();
    return myOutput;
  }

  public @NotNull ProcessOutput runProcess(int timeoutInMilliseconds) {
    startNotify();
    if (!waitFor(timeoutInMilliseconds)) {
      destroyProcess();
      myOutput.setTimeout();
    }
    return myOutput;
  }
}
