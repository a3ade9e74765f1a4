// Stand-in for the IntelliJ Platform's ProcessHandler: listeners notified of a process's output and termination.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile Integer myExitCode;

  public void addProcessListener(@NotNull ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    for (ProcessListener listener : myListeners) listener.startNotified(new ProcessEvent(this));
  }

  /**
   * Abstract in this stub. In the IntelliJ Platform, destroyProcess is concrete and delegates to
   * the abstract destroyProcessImpl.
   */
  public abstract void destroyProcess();

  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return myTerminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public boolean isProcessTerminated() {
    return myTerminated.getCount() == 0;
  }

  public @Nullable Integer getExitCode() {
    return myExitCode;
  }

  public void notifyTextAvailable(@NotNull String text, @NotNull Key<?> outputType) {
    for (ProcessListener listener : myListeners) listener.onTextAvailable(new ProcessEvent(this, text), outputType);
  }

  /**
   * Listeners get only processTerminated here. The IntelliJ Platform first notifies
   * processWillTerminate.
   */
  protected void notifyProcessTerminated(int exitCode) {
    myExitCode = exitCode;
    for (ProcessListener listener : myListeners) listener.processTerminated(new ProcessEvent(this, exitCode));
    myTerminated.countDown();
  }
}
