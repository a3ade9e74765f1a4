// Stand-in for the IntelliJ Platform's ProcessOutput: the captured output of a finished process.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public class ProcessOutput {
  private final StringBuilder myStdout = new StringBuilder();
  private final StringBuilder myStderr = new StringBuilder();
  private Integer myExitCode;
  private boolean myTimeout;
  private boolean myCancelled;

  public ProcessOutput() {
  }

  public ProcessOutput(@NotNull String stdout, @NotNull String stderr, int exitCode, boolean timeout, boolean cancelled) {
    myStdout.append(stdout);
    myStderr.append(stderr);
    myExitCode = exitCode;
    myTimeout = timeout;
    myCancelled = cancelled;
  }

  public synchronized void appendStdout(@NotNull String text) {
    myStdout.append(text);
  }

  public synchronized void appendStderr(@NotNull String text) {
    myStderr.append(text);
  }

  public synchronized @NotNull String getStdout() {
    return myStdout.toString();
  }

  public synchronized @NotNull String getStderr() {
    return myStderr.toString();
  }

  public int getExitCode() {
    return myExitCode == null ? -1 : myExitCode;
  }

  public void setExitCode(int exitCode) {
    myExitCode = exitCode;
  }

  public boolean isExitCodeSet() {
    return myExitCode != null;
  }

  public boolean isTimeout() {
    return myTimeout;
  }

  public void setTimeout() {
    myTimeout = true;
  }

  public boolean isCancelled() {
    return myCancelled;
  }

  @Override
  public String toString() {
    return "{exitCode=" + myExitCode + ", timeout=" + myTimeout + ", cancelled=" + myCancelled +
           ", stdout=" + getStdout() + ", stderr=" + getStderr() + "}";
  }
}
