/*
 * Supplies the text and icon shown as the location of a file that belongs to an RBS collection
 * library. It takes the first collection entity whose root URL equals or contains the file's URL.
 * The module-name rule matches the one used by the project-view node.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.fileIndex

import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.ruby.rbs.common.RbsBundle
import com.intellij.ruby.rbs.common.RbsIcons
import com.intellij.util.TextWithIcon
import org.jetbrains.plugins.ruby.model.navigation.FileLocationProvider
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

internal class RbsCollectionLibraryFileLocationProvider : FileLocationProvider {
  override fun getFileLocation(project: Project, file: VirtualFile): TextWithIcon? {
    val fileUrl = file.url

    for (registeredEntity in WorkspaceModel.getInstance(project).currentSnapshot.entities(RbsCollectionLibraryEntity::class.java)) {
      // This compares against the entity's root URL, not its collectionUrl as the project-view
      // classes do.
      if (!VfsUtilCore.isEqualOrAncestor(registeredEntity.root.url, fileUrl)) {
        continue
      }

      // The module name is added only when two or more modules have Ruby support, keeping the
      // label short in single-module projects.
      val text = if (RModuleUtil.getInstance().getAllModulesWithRubySupport(project).size > 1) {
        RbsBundle.message("rbs.collection.name.with.module", registeredEntity.moduleId.name)
      } else {
        RbsBundle.message("rbs.collection.name")
      }

      return TextWithIcon(text, RbsIcons.RBS_COLLECTION_LIBRARY_ICON)
    }

    return null
  }
}
