package com.intellij.lang.ruby.rbs;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Contains support utilities for working with RBS.
 */
public final class RbsSupport {

  private RbsSupport() {
  }

  public static boolean isRbsGemUsedInProject(@NotNull Project project) {
    return ContainerUtil.exists(
      RModuleUtil.getInstance().getAllModulesWithRubySupport(project),
      it -> RubyProjectGemSearchService.Companion.findGem(it, "rbs") != null
    );
  }

  public static boolean isRbsGemExplicitlyUsedInProject(@NotNull Project project) {
    return ContainerUtil.exists(
      RModuleUtil.getInstance().getAllModulesWithRubySupport(project),
      it -> ContainerUtil.exists(
      ModuleGemInfrastructure.getInstance(it).getRequirements(),
      gemDependency -> gemDependency.getName().equals("rbs")
    )
    );
  }

  /**
   * Checks if the RBS support is used in a project.
   * This method returns true if either a Ruby SDK is configured and the project contains RBS files,
   * or the RBS gem is found for the given module.
   */
  public static boolean isRbsUsedInProject(@NotNull Project project, @Nullable Module module) {
    var sdk = RubySdkUtil.findRubySdk(project);
    var searchScope = GlobalSearchScope.projectScope(project);

    return sdk != null && ReadAction.compute(() -> FileTypeIndex.containsFileOfType(RbsFileType.INSTANCE, searchScope)) ||
           module != null && RubyProjectGemSearchService.Companion.findGem(module, "rbs") != null;
  }

  /**
   * Checks if the RBS support is used in a project for a specific file.
   * This method is the same as {@link #isRbsUsedInProject(Project, Module)}, but it takes a file instead of a module.
   */
  public static boolean isRbsUsedInProject(@NotNull Project project, @NotNull PsiFile file) {
    return isRbsUsedInProject(project, ModuleUtilCore.findModuleForFile(file));
  }
}
