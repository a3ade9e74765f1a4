/*
 * Builds the search scope used to resolve RBS signatures for an RBS collection config: it starts
 * from the whole project, removes the config's collection directory and the RBS stdlib directory,
 * then adds back only the roots the config actually lists, plus the RBS core root. The private
 * constructor is called only from fromConfig, which wraps the combined scope so it reports its own
 * display name. No scope is built when the config has no path or that path cannot be found.
 */
package com.intellij.lang.ruby.rbs.tools.collection;

import com.intellij.lang.ruby.rbs.ruby.project.RbsRubysigsLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;

final class RbsCollectionSearchScope extends DelegatingGlobalSearchScope {
  private RbsCollectionSearchScope(@NotNull GlobalSearchScope delegate) {
    super(delegate);
  }

  @Override
  public @NotNull String getDisplayName() {
    return RbsBundle.message("rbs.search.scope.display.name");
  }

  /**
   * The config path is resolved relative to the config file itself, so a null path or a missing
   * directory makes this return null.
   */
  static @Nullable GlobalSearchScope fromConfig(@NotNull Project project, @NotNull PsiFile file, @NotNull RbsCollectionConfig config) {
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    VirtualFile rbsCore = RbsRubysigsLibraryUtil.getRbsCoreLibraryRoot(project, module);
    VirtualFile rbsStdlib = RbsRubysigsLibraryUtil.getRbsStdlibLibraryRoot(project, module);
    VirtualFile configRoot = ObjectUtils.doIfNotNull(config.path(), relPath -> VfsUtilCore.findRelativeFile(relPath, file.getVirtualFile()));
    if (configRoot == null) return null;

    List<VirtualFile> roots = new ArrayList<>();
    if (rbsCore != null) roots.add(rbsCore);
    for (RbsCollectionConfig.GemEntry gem : config.gemEntries()) {
      switch (gem.source()) {
        // Git gems sit under the config root as name/version; for example, gem "foo" at "1.2" maps
        // to configRoot/foo/1.2. Directories that do not exist are skipped rather than failing.
        case GIT -> ContainerUtil.addIfNotNull(roots, VfsUtilCore.findRelativeFile(gem.name() + "/" + gem.version(), configRoot));
        case STDLIB -> ContainerUtil.addIfNotNull(roots, VfsUtilCore.findRelativeFile(gem.name() + "/" + gem.version(), rbsStdlib));
        case RUBYGEMS -> {
          // Rubygems entries are looked up among the module's gems and use that gem's own sig
          // directory, so nothing is added when the file has no module or the gem is not found.
          GemInfo gemInfo = module == null ? null : RubyProjectGemSearchService.Companion.findGem(module, gem.name());
          if (gemInfo != null) {
            ContainerUtil.addIfNotNull(roots, VfsUtilCore.findRelativeFile("sig", gemInfo.getFile()));
          }
        }
      }
    }

    // Everything outside the collection and stdlib directories, plus the roots actually referenced by the config
    var allScope = allScope(project);
    var configRootScope = GlobalSearchScopes.directoryScope(project, configRoot, true);
    var rbsStdlibScope = rbsStdlib != null ? GlobalSearchScopes.directoryScope(project, rbsStdlib, true) : null;
    var excludedScope = notScope(rbsStdlibScope != null ? configRootScope.union(rbsStdlibScope) : configRootScope);
    var includedScope = GlobalSearchScopes.directoriesScope(project, true, roots.toArray(VirtualFile.EMPTY_ARRAY));
    // The intersection runs first to drop both excluded trees, and the union then re-adds the
    // listed roots even though they lie inside those trees; swapping the order would remove them
    // again.
    var scope = allScope.intersectWith(excludedScope).union(includedScope);
    return new RbsCollectionSearchScope(scope);
  }
}
