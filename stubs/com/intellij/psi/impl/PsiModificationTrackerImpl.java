// Stand-in for the IntelliJ Platform's PsiModificationTrackerImpl: only what this plugin calls.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

/** Changes whenever any document or file changes, or a file is reparsed. */
public final class PsiModificationTrackerImpl implements PsiModificationTracker {
  private final AtomicLong myCounter = new AtomicLong();

  public void incCounter() {
    myCounter.incrementAndGet();
  }

  @Override
  public long getModificationCount() {
    return myCounter.get() + DocumentImpl.lastStamp() + VirtualFileManager.getInstance().getEventCount();
  }
}
