// Stand-in for the IntelliJ Platform's ModificationTracker: only what this plugin calls.
package com.intellij.openapi.util;

public interface ModificationTracker {
  ModificationTracker NEVER_CHANGED = () -> 0;
  ModificationTracker EVER_CHANGED = new ModificationTracker() {
    private long myCounter;

    @Override
    public long getModificationCount() {
      return myCounter++;
    }
  };

  long getModificationCount();
}
