// Stand-in for the IntelliJ Platform's BulkFileListener: only what this plugin calls.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface BulkFileListener {
  default void before(@NotNull List<? extends @NotNull VFileEvent> events) {
  }

  default void after(@NotNull List<? extends @NotNull VFileEvent> events) {
  }
}
