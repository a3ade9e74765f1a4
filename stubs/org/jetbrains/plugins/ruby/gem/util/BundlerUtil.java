// Stand-in for the Ruby plugin's BundlerUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the module's {@code Gemfile} and {@code Gemfile.lock} in its content roots. */
public final class BundlerUtil {
  private BundlerUtil() {
  }

  public static @Nullable VirtualFile getGemfile(@NotNull Module module) {
    return find(module, "Gemfile");
  }

  public static @Nullable VirtualFile getGemfileLock(@NotNull Module module) {
    return find(module, "Gemfile.lock");
  }

  /** The lock file and the directory it is in. */
  public static @Nullable Pair<VirtualFile, VirtualFile> getGemfileLockWithRoot(@NotNull Module module) {
    VirtualFile lock = getGemfileLock(module);
    return lock == null ? null : Pair.create(lock, lock.getParent());
  }

  private static @Nullable VirtualFile find(@NotNull Module module, @NotNull String name) {
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile file = root.findChild(name);
      if (file != null && !file.isDirectory()) return file;
    }
    return null;
  }
}
