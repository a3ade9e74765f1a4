// Stand-in for the Ruby plugin's RubyGemSearchUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;

public final class RubyGemSearchUtil {
  private RubyGemSearchUtil() {
  }

  /** The gem the module uses (or, without a module, the SDK's newest version of it). */
  public static @Nullable GemInfo findGem(@Nullable Module module, @Nullable Sdk sdk, @NotNull String name) {
    if (module != null) return RubyProjectGemSearchService.Companion.findGem(module, name);
    if (sdk == null) return null;
    List<GemInfo> gems = RubyGemSearchService.getInstance().findGems(sdk, name);
    return gems.isEmpty() ? null : gems.get(0);
  }

  /** The newest installed gem meeting the dependency. */
  public static @Nullable GemInfo findGem(@Nullable Module module, @Nullable Sdk sdk, @NotNull GemDependency dependency) {
    List<GemInfo> gems = module != null ? RubyProjectGemSearchService.Companion.findGems(module, dependency.getName())
                                        : sdk == null ? List.of() : RubyGemSearchService.getInstance().findGems(sdk, dependency.getName());
    return gems.stream().filter(dependency::isSatisfiedBy).findFirst().orElse(null);
  }
}
