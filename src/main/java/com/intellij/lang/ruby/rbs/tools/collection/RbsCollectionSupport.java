/*
 * Decides whether the IDE may manage the RBS collection for a project or a module. The
 * project-level check passes if any Ruby-enabled module passes the module-level check. The module
 * check rejects default, disposed, untrusted and WSL projects, collection paths inside the
 * project, explicit use of the rbs gem, and an existing lock file. It also requires a Ruby SDK
 * that has rbs 3.2.0 or newer, and a Gemfile.lock. The last method checks the user setting before
 * any of this.
 */
package com.intellij.lang.ruby.rbs.tools.collection;

import com.intellij.execution.wsl.WslPath;
import com.intellij.ide.trustedProjects.TrustedProjects;
import com.intellij.lang.ruby.rbs.RbsSupport;
import com.intellij.lang.ruby.rbs.settings.RbsLanguageSettings;
import com.intellij.lang.ruby.rbs.tools.collection.project.RbsCollectionLibraryUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.BaseProjectDirectories;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class RbsCollectionSupport {
  /**
   * requireNonNull makes class initialization fail if this dependency cannot be created, instead
   * of letting null reach the gem lookup.
   */
  public static final @NotNull GemDependency RBS_COLLECTION_LIBRARY_DEPENDENCY =
    Objects.requireNonNull(GemDependency.create("rbs", ">= 3.2.0"));

  private RbsCollectionSupport() {
  }

  public static boolean isRbsCollectionManagementAvailable(@NotNull Project project) {
    // The cheap state and trust checks run first, so disposed or untrusted projects never touch
    // the file system.
    if (project.isDefault() || project.isDisposed() || !TrustedProjects.isProjectTrusted(project)) return false;
    var projectPath = project.getPresentableUrl();
    if (projectPath == null || WslPath.isWslUncPath(projectPath)) return false;

    Path dataPath = ProjectUtil.getProjectDataPath(project, "rbs_collection");
    // A relative data path means no usable place to store the collection, so management is
    // refused.
    if (!dataPath.isAbsolute()) return false;

    // This is true as soon as one module qualifies; a project with no Ruby modules gives false.
    return ContainerUtil.exists(
      RModuleUtil.getInstance().getAllModulesWithRubySupport(project),
      module -> isRbsCollectionManagementAvailable(project, module)
    );
  }

  public static boolean isRbsCollectionManagementAvailable(@NotNull Project project, @NotNull Module module) {
    if (project.isDefault() || project.isDisposed() || !TrustedProjects.isProjectTrusted(project)) return false;
    var projectPath = project.getPresentableUrl();
    if (projectPath == null || WslPath.isWslUncPath(projectPath)) return false;

    // The collection library must live outside the project's base directories
    var rbsCollectionLibraryPath = RbsCollectionLibraryUtil.getRbsCollectionLibraryPath(project, module);
    // Path.startsWith compares whole path components, so a sibling directory that only shares a
    // name prefix with a base directory is not treated as inside it.
    if (!rbsCollectionLibraryPath.isAbsolute() ||
        ContainerUtil.exists(BaseProjectDirectories.getBaseDirectories(project), dir -> rbsCollectionLibraryPath.startsWith(dir.toNioPath()))) {
      return false;
    }

    if (RbsSupport.isRbsGemExplicitlyUsedInProject(project)) return false;

    // A lock file already present in the module content means the collection is managed by the user
    var found = new Ref<>(false);
    // The index is read under a read action, and the processor returns false so the search stops
    // at the first match. Ref carries the result out because the lambda cannot assign a local
    // variable.
    ReadAction.run(() -> {
      FilenameIndex.processFilesByName("rbs_collection.lock.yaml", false, module.getModuleContentScope(),
        file -> {
          found.set(true);
          return false;
        });
    });

    if (found.get()) return false;

    var sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) return false;

    // The SDK must already have an rbs gem matching the ">= 3.2.0" dependency defined above.
    if (RubyGemSearchUtil.findGem(null, sdk, RBS_COLLECTION_LIBRARY_DEPENDENCY) == null) {
      return false;
    }

    // Disable the RBS Gems collection management without Gemfile.lock
    return BundlerUtil.getGemfileLock(module) != null;
  }


  public static boolean isRbsCollectionManagementAvailableAndEnabled(@NotNull Project project, @NotNull Module module) {
    // The user setting is checked first, so when it is off none of the availability checks run.
    if (!RbsLanguageSettings.getInstance(project).isCollectionManagementEnabled()) return false;
    return isRbsCollectionManagementAvailable(project, module);
  }
}
