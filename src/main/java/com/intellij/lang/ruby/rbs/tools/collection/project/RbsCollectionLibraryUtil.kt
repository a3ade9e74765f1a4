/*
 * Computes where the RBS collection for each Ruby module is kept and finds its files in the
 * virtual file system. Every path derives from getRbsCollectionLibraryPath, and the config file
 * sits directly inside that directory. The find methods return null when the file does not exist
 * yet.
 */
package com.intellij.lang.ruby.rbs.tools.collection.project

import com.intellij.lang.ruby.rbs.tools.collection.DEFAULT_CACHE_PATH
import com.intellij.lang.ruby.rbs.tools.collection.DEFAULT_CONFIG_FILENAME
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Path

// The RBS collection the IDE manages for a module lives in the project's data directory, outside the project
object RbsCollectionLibraryUtil {
  @JvmStatic
  fun getRbsCollectionLibraryPath(project: Project, module: Module): Path {
    // Each module gets a subdirectory named after the module, so renaming a module changes where
    // its collection is looked up.
    return ProjectUtil.getProjectDataPath(project, DEFAULT_CACHE_PATH).resolve(module.name)
  }

  @JvmStatic
  fun getRbsCollectionConfigPath(project: Project, module: Module): Path {
    return getRbsCollectionLibraryPath(project, module).resolve(DEFAULT_CONFIG_FILENAME)
  }

  @JvmStatic
  fun findRbsCollectionLibraryRoot(project: Project, module: Module): VirtualFile? {
    // refreshAndFindFileByNioPath refreshes the virtual file system for the path first, so a
    // directory created outside the IDE is still found, at the cost of file system access on each
    // call.
    return VirtualFileManager.getInstance().refreshAndFindFileByNioPath(getRbsCollectionLibraryPath(project, module))
  }

  @JvmStatic
  fun findRbsCollectionConfigFile(project: Project, module: Module): VirtualFile? {
    return VirtualFileManager.getInstance().refreshAndFindFileByNioPath(getRbsCollectionConfigPath(project, module))
  }
}
