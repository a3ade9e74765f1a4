// Stand-in for the Ruby plugin's ModuleGemInfrastructure: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;

/** The gems a module requires: the {@code gem "name"[, "requirement"]} lines of its Gemfile. */
public final class ModuleGemInfrastructure {
  private static final Pattern GEM = Pattern.compile("^\\s*gem\\s+['\"]([\\w.-]+)['\"](?:\\s*,\\s*['\"]([^'\"]+)['\"])?");

  private final Module myModule;

  private ModuleGemInfrastructure(@NotNull Module module) {
    myModule = module;
  }

  public static @NotNull ModuleGemInfrastructure getInstance(@NotNull Module module) {
    return new ModuleGemInfrastructure(module);
  }

  public @NotNull List<GemDependency> getRequirements() {
    List<GemDependency> requirements = new ArrayList<>();
    VirtualFile gemfile = BundlerUtil.getGemfile(myModule);
    if (gemfile == null) return requirements;
    try {
      for (String line : VfsUtilCore.loadText(gemfile).split("\n")) {
        Matcher m = GEM.matcher(line);
        if (!m.find()) continue;
        GemDependency dependency = m.group(2) == null ? null : GemDependency.create(m.group(1), m.group(2));
        requirements.add(dependency != null ? dependency : GemDependency.anyAsList(m.group(1)).get(0));
      }
    }
    catch (IOException ignored) {
      // an unreadable Gemfile requires nothing
    }
    return requirements;
  }
}
