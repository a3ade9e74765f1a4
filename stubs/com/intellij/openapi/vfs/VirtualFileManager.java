// Stand-in for the IntelliJ Platform's VirtualFileManager: only what this plugin calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Announces every change made through {@link VirtualFile}s to the async listeners (the {@code com.intellij.vfs.asyncListener}
 * extensions and added ones) and on {@link #VFS_CHANGES}; a refresh (files changed behind the IDE's back) bumps
 * {@link #getModificationCount()} so indexes rescan.
 */
public final class VirtualFileManager implements ModificationTracker {
  @Topic.AppLevel
  public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("VFS changes", BulkFileListener.class);
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();
  private final List<AsyncFileListener> myListeners = new CopyOnWriteArrayList<>();
  private final AtomicLong myRefreshes = new AtomicLong();
  private final AtomicLong myEvents = new AtomicLong();

  public static @NotNull VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public @Nullable VirtualFileSystem getFileSystem(@Nullable String protocol) {
    return LocalFileSystem.PROTOCOL.equals(protocol) ? LocalFileSystem.getInstance() : null;
  }

  public @Nullable VirtualFile findFileByUrl(@NotNull String url) {
    int separator = url.indexOf("://");
    VirtualFileSystem fs = separator < 0 ? null : getFileSystem(url.substring(0, separator));
    return fs == null ? null : fs.findFileByPath(url.substring(separator + 3));
  }

  public @Nullable VirtualFile refreshAndFindFileByUrl(@NotNull String url) {
    return findFileByUrl(url);
  }

  public @Nullable VirtualFile findFileByNioPath(@NotNull Path path) {
    return LocalFileSystem.getInstance().findFileByNioFile(path);
  }

  public @Nullable VirtualFile refreshAndFindFileByNioPath(@NotNull Path path) {
    return findFileByNioPath(path);
  }

  public long syncRefresh() {
    // Only bumps the counter; unlike the platform's refresh, no disk is scanned and no events are
    // fired.
    myRefreshes.incrementAndGet();
    return 0;
  }

  public void asyncRefresh(@Nullable Runnable postAction) {
    syncRefresh();
    // The post action runs at once on the calling thread; the platform runs it later, after the
    // refresh ends.
    if (postAction != null) postAction.run();
  }

  public void refreshWithoutFileWatcher(boolean asynchronous) {
    syncRefresh();
  }

  @Override
  public long getModificationCount() {
    return myRefreshes.get();
  }

  public void addAsyncFileListener(@NotNull AsyncFileListener listener, @NotNull Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  /** How many changes were announced so far. */
  public long getEventCount() {
    return myEvents.get();
  }

  public void fireEvent(@NotNull VFileEvent event) {
    myEvents.incrementAndGet();
    List<VFileEvent> events = List.of(event);
    List<AsyncFileListener> listeners = new ArrayList<>(myListeners);
    for (ExtensionEntry entry : Extensions.entries("com.intellij.vfs.asyncListener")) {
      listeners.add((AsyncFileListener)entry.instance());
    }
    for (AsyncFileListener listener : listeners) {
      AsyncFileListener.ChangeApplier applier = listener.prepareChange(events);
      if (applier != null) {
        // Each listener's before and after run back to back, after the disk already changed; the
        // platform runs every listener's before step first, then the change, then every after
        // step.
        applier.beforeVfsChange();
        applier.afterVfsChange();
      }
    }
    ApplicationManager.getApplication().getMessageBus().syncPublisher(VFS_CHANGES).after(events);
  }
}
