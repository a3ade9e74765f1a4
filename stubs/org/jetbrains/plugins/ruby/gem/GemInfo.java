// Stand-in for the Ruby plugin's GemInfo: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An installed gem: its name, version and directory. */
public record GemInfo(@NotNull String name, @NotNull String version, @NotNull Path path) {
  /** Higher versions first. */
  public static final Comparator<GemInfo> NEWEST_FIRST = (a, b) -> GemDependency.compareVersions(b.version, a.version);

  /** {@code name-version} (with an optional platform suffix) of a gem directory; null for other names. */
  public static @Nullable GemInfo fromDirectory(@NotNull Path dir) {
    String dirName = dir.getFileName().toString();
    for (int i = dirName.indexOf('-'); i > 0; i = dirName.indexOf('-', i + 1)) {
      if (i + 1 < dirName.length() && Character.isDigit(dirName.charAt(i + 1))) {
        String version = dirName.substring(i + 1).replaceFirst("-.*$", "");
        return new GemInfo(dirName.substring(0, i), version, dir);
      }
    }
    return null;
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull String getVersion() {
    return version;
  }

  public @NotNull Path getPath() {
    return path;
  }

  /** The gem directory. */
  public @Nullable VirtualFile getFile() {
    return VirtualFileManager.getInstance().findFileByNioPath(path);
  }
}
