// Stand-in for the Ruby plugin's RubyProjectGemSearchService (a Kotlin class with a companion): only what this plugin calls.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * The gems a module uses: with a {@code Gemfile.lock}, the locked versions of its gems (as installed in the SDK);
 * without one, the SDK's gems.
 */
public final class RubyProjectGemSearchService {
  public static final Companion Companion = new Companion();
  private static final Pattern LOCKED = Pattern.compile("^ {4}([\\w.-]+) \\(([^)]+)\\)$");

  private RubyProjectGemSearchService() {
  }

  public static @Nullable GemInfo findGem(@NotNull Module module, @NotNull String name) {
    return Companion.findGem(module, name);
  }

  public static @NotNull List<GemInfo> findGems(@NotNull Module module, @NotNull String name) {
    return Companion.findGems(module, name);
  }

  public static final class Companion {
    private Companion() {
    }

    public @Nullable GemInfo findGem(@NotNull Module module, @NotNull String name) {
      List<GemInfo> gems = findGems(module, name);
      return gems.isEmpty() ? null : gems.get(0);
    }

    public @NotNull List<GemInfo> findGems(@NotNull Module module, @NotNull String name) {
      Sdk sdk = RubySdkUtil.findRubySdk(module);
      if (sdk == null) return List.of();
      List<GemInfo> installed = RubyGemSearchService.getInstance().findGems(sdk, name);
      VirtualFile lock = BundlerUtil.getGemfileLock(module);
      if (lock == null) return installed;
      String version = lockedVersions(lock).get(name);
      return version == null ? List.of() : installed.stream().filter(g -> g.getVersion().equals(version)).toList();
    }
  }

  /** The {@code specs:} entries of a lock file: gem name to version. */
  private static @NotNull Map<String, String> lockedVersions(@NotNull VirtualFile lock) {
    Map<String, String> versions = new LinkedHashMap<>();
    try {
      for (String line : VfsUtilCore.loadText(lock).split("\n")) {
        Matcher m = LOCKED.matcher(line.stripTrailing());
        if (m.matches()) versions.putIfAbsent(m.group(1), m.group(2).replaceFirst("-.*$", ""));
      }
    }
    catch (IOException ignored) {
      // an unreadable lock file locks nothing
    }
    return versions;
  }
}
