// Stand-in for the IntelliJ Platform's EmptyProgressIndicator: only what this plugin calls.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean myCanceled;
  private volatile String myText;

  @Override
  public void cancel() {
    myCanceled = true;
  }

  @Override
  public boolean isCanceled() {
    return myCanceled;
  }

  @Override
  public void checkCanceled() {
    if (myCanceled) throw new ProcessCanceledException();
  }

  @Override
  public void setText(String text) {
    myText = text;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public void setFraction(double fraction) {
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
  }
}
