// Stand-in for the Ruby plugin's gem libraries: the gems a module uses are library roots, as under External Libraries.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import standin.LibraryRoots;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

final class RubyGemLibraryRoots implements LibraryRoots {
  @Override
  public @NotNull Collection<VirtualFile> getLibraryRoots(@NotNull Project project) {
    Set<VirtualFile> roots = new LinkedHashSet<>();
    for (Module module : RModuleUtil.getInstance().getAllModulesWithRubySupport(project)) {
      Sdk sdk = RubySdkUtil.findRubySdk(module);
      if (sdk == null) continue;
      for (GemInfo gem : RubyGemSearchService.getInstance().getGems(sdk)) {
        VirtualFile dir = gem.getFile();
        if (dir != null && RubyProjectGemSearchService.findGems(module, gem.getName()).contains(gem)) roots.add(dir);
      }
    }
    return roots;
  }
}
