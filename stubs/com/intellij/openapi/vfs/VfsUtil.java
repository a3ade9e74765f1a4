// Stand-in for the IntelliJ Platform's VfsUtil: only what this plugin calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class VfsUtil extends VfsUtilCore {
  private VfsUtil() {
  }

  public static @Nullable VirtualFile findFile(@NotNull Path file, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByNioFile(file);
  }

  /** The directory at the relative path under {@code parent}, made (with its parents) when missing. */
  public static @Nullable VirtualFile createDirectoryIfMissing(@Nullable VirtualFile parent, @NotNull String relativePath) throws IOException {
    if (parent == null) return null;
    VirtualFile dir = parent;
    for (String name : relativePath.split("/")) {
      if (name.isEmpty()) continue;
      VirtualFile child = dir.findChild(name);
      dir = child != null ? child : dir.createChildDirectory(VfsUtil.class, name);
    }
    return dir;
  }

  public static @Nullable VirtualFile createDirectoryIfMissing(@NotNull String directoryPath) throws IOException {
    return createDirectories(directoryPath);
  }

  public static @NotNull VirtualFile createDirectories(@NotNull String directoryPath) throws IOException {
    Path path = Path.of(directoryPath).toAbsolutePath().normalize();
    Path existing = path;
    while (existing != null && !Files.exists(existing)) existing = existing.getParent();
    VirtualFile base = existing == null ? null : LocalFileSystem.getInstance().findFileByNioFile(existing);
    if (base == null) throw new IOException("Cannot create " + directoryPath);
    VirtualFile dir = createDirectoryIfMissing(base, existing.relativize(path).toString().replace('\\', '/'));
    if (dir == null) throw new IOException("Cannot create " + directoryPath);
    return dir;
  }

  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile @NotNull ... files) {
    // The three flags are ignored: the refresh always runs synchronously and covers everything
    // under each file, whereas the platform honours async and recursive.
    LocalFileSystem.getInstance().refreshFiles(List.of(files));
    VirtualFileManager.getInstance().syncRefresh();
  }

  public static @NotNull String loadText(@NotNull VirtualFile file) throws IOException {
    return VfsUtilCore.loadText(file);
  }

}
