// Stand-in for the IntelliJ Platform's ProgressIndicator: only what this plugin calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void cancel();

  boolean isCanceled();

  void checkCanceled() throws ProcessCanceledException;

  void setText(String text);

  String getText();

  void setFraction(double fraction);

  void setIndeterminate(boolean indeterminate);
}
