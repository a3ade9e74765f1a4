// Stand-in for the IntelliJ Platform's ThreadingAssertions: only what this plugin calls.
package com.intellij.util.concurrency;

import com.intellij.openapi.application.ApplicationManager;

/** Read access is always allowed in the stand-in (no lock); writes must hold the application's write permission. */
public final class ThreadingAssertions {
  private ThreadingAssertions() {
  }

  public static void softAssertReadAccess() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
  }

  public static void assertReadAccess() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
  }

  public static void assertWriteAccess() {
    ApplicationManager.getApplication().assertWriteAccessAllowed();
  }

  public static void assertEventDispatchThread() {
    ApplicationManager.getApplication().assertIsDispatchThread();
  }

  public static void assertBackgroundThread() {
  }
}
