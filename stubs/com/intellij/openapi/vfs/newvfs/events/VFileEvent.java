// Stand-in for the IntelliJ Platform's VFileEvent: only what this plugin calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VFileEvent {
  private final Object myRequestor;

  protected VFileEvent(@Nullable Object requestor) {
    myRequestor = requestor;
  }

  public abstract @Nullable VirtualFile getFile();

  public abstract @NotNull String getPath();

  public abstract @NotNull VirtualFileSystem getFileSystem();

  public @Nullable Object getRequestor() {
    return myRequestor;
  }

  public boolean isFromRefresh() {
    // Always false here, even for events found by refreshFiles; the platform reports true for
    // events that come from a refresh.
    return false;
  }

  public boolean isFromSave() {
    return false;
  }

  public boolean isValid() {
    VirtualFile file = getFile();
    return file != null && file.isValid();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getPath() + ")";
  }
}
