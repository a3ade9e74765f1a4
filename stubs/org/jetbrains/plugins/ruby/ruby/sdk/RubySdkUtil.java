// Stand-in for the Ruby plugin's RubySdkUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;

public final class RubySdkUtil {
  private RubySdkUtil() {
  }

  /** The project's Ruby SDK: the configured one, else the {@code ruby} on the PATH (then made the project SDK). */
  public static @Nullable Sdk findRubySdk(@NotNull Project project) {
    ProjectRootManager roots = ProjectRootManager.getInstance(project);
    if (roots.getProjectSdk() instanceof RubySdk sdk) return sdk;
    RubySdk sdk = RubySdk.findOnPath();
    if (sdk != null && roots.getProjectSdk() == null) {
      roots.setProjectSdk(sdk);
      roots.incModificationCount();
    }
    return sdk;
  }

  public static @Nullable Sdk findRubySdk(@NotNull Module module) {
    return findRubySdk(module.getProject());
  }

  /** Where the signatures bundled for each Ruby version are kept (property {@code ruby.rubysigs.root}). */
  public static @NotNull Path getRubysigsRoot() {
    return Path.of(System.getProperty("ruby.rubysigs.root", Path.of(System.getProperty("user.home"), ".cache", "ruby-standin", "rubysigs").toString()));
  }

  /**
   * The bundled signatures for the SDK's Ruby version: {@code core} and {@code stdlib} of the SDK's {@code rbs} gem
   * (linked on first use) with {@code .rbs-version} and {@code .ruby-version}.
   */
  public static @NotNull Path getRubysigsDir(@NotNull Sdk sdk) {
    Path dir = getRubysigsRoot().resolve(String.valueOf(sdk.getVersionString()));
    if (Files.isDirectory(dir)) return dir;
    List<GemInfo> gems = RubyGemSearchService.getInstance().findGems(sdk, "rbs");
    if (gems.isEmpty()) return dir;
    Path gem = gems.get(0).getPath();
    try {
      Files.createDirectories(dir);
      for (String library : List.of("core", "stdlib")) {
        if (Files.isDirectory(gem.resolve(library))) Files.createSymbolicLink(dir.resolve(library), gem.resolve(library));
      }
      Files.writeString(dir.resolve(".rbs-version"), gems.get(0).getVersion());
      Files.writeString(dir.resolve(".ruby-version"), String.valueOf(sdk.getVersionString()));
    }
    catch (IOException ignored) {
      // an incomplete directory just holds fewer signatures
    }
    return dir;
  }

  /** Where the stubs of Ruby's built-in classes are kept (property {@code ruby.rubystubs.root}). */
  public static @NotNull String getRubystubsRoot() {
    return System.getProperty("ruby.rubystubs.root", Path.of(System.getProperty("user.home"), ".cache", "ruby-standin", "rubystubs").toString());
  }

  /** The path as the SDK's interpreter sees it (the same for local SDKs). */
  public static @NotNull String convertToRemote(@NotNull Sdk sdk, @Nullable Module module, @NotNull String path) {
    // This stub always returns the path unchanged, while the Ruby plugin maps it into the
    // interpreter's own file system for remote SDKs.
    return path;
  }
}
