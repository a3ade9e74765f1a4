// Stand-in for the IntelliJ Platform's VFileCreateEvent: only what this plugin calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VFileCreateEvent extends VFileEvent {
  private final VirtualFile myParent;
  private final String myChildName;
  private final boolean myDirectory;

  public VFileCreateEvent(Object requestor, @NotNull VirtualFile parent, @NotNull String childName, boolean isDirectory) {
    super(requestor);
    myParent = parent;
    myChildName = childName;
    myDirectory = isDirectory;
  }

  public @NotNull VirtualFile getParent() {
    return myParent;
  }

  public @NotNull String getChildName() {
    return myChildName;
  }

  public boolean isDirectory() {
    return myDirectory;
  }

  @Override
  public @Nullable VirtualFile getFile() {
    return myParent.findChild(myChildName);
  }

  @Override
  public @NotNull String getPath() {
    return myParent.getPath() + "/" + myChildName;
  }

  @Override
  public @NotNull VirtualFileSystem getFileSystem() {
    return myParent.getFileSystem();
  }
}
