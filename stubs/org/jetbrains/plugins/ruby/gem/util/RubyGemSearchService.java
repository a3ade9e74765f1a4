// Stand-in for the Ruby plugin's RubyGemSearchService: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.projectRoots.Sdk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdk;

/** The gems installed for an SDK: the {@code gems/NAME-VERSION} directories of its gem paths. */
public final class RubyGemSearchService {
  private static final RubyGemSearchService INSTANCE = new RubyGemSearchService();

  public static @NotNull RubyGemSearchService getInstance() {
    return INSTANCE;
  }

  /** All installed gems, newest versions first. */
  public @NotNull List<GemInfo> getGems(@NotNull Sdk sdk) {
    List<GemInfo> gems = new ArrayList<>();
    if (!(sdk instanceof RubySdk rubySdk)) return gems;
    for (Path gemPath : rubySdk.getGemPaths()) {
      try (Stream<Path> dirs = Files.list(gemPath.resolve("gems"))) {
        dirs.filter(Files::isDirectory).map(GemInfo::fromDirectory).filter(g -> g != null).forEach(gems::add);
      }
      catch (IOException ignored) {
        // no gems there
      }
    }
    gems.sort(GemInfo.NEWEST_FIRST);
    return gems;
  }

  /** The installed versions of the gem, newest first. */
  public @NotNull List<GemInfo> findGems(@NotNull Sdk sdk, @NotNull String name) {
    return getGems(sdk).stream().filter(g -> g.getName().equals(name)).toList();
  }
}
