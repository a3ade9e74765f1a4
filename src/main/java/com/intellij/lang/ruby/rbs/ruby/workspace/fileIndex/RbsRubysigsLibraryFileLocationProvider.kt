/*
 * Gives the display label and icon for an RBS file that lies under one of the signature library
 * roots in the project's workspace model. It checks the file type first. It then walks the library
 * entities in the current snapshot and answers from the first entity with a matching root.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.fileIndex

import com.intellij.lang.ruby.rbs.ruby.workspace.storage.RbsRubysigsLibraryEntity
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.ruby.rbs.common.RbsBundle
import com.intellij.ruby.rbs.common.RbsFileType
import com.intellij.ruby.rbs.common.RbsIcons
import com.intellij.util.TextWithIcon
import org.jetbrains.plugins.ruby.model.navigation.FileLocationProvider

internal class RbsRubysigsLibraryFileLocationProvider : FileLocationProvider {
  override fun getFileLocation(project: Project, file: VirtualFile): TextWithIcon? {
    val fileTypeRegistry = FileTypeRegistry.getInstance()
    if (!fileTypeRegistry.isFileOfType(file, RbsFileType)) {
      return null
    }

    val fileUrl = file.url
    val entities = WorkspaceModel.getInstance(project).currentSnapshot.entities(RbsRubysigsLibraryEntity::class.java)
    for (entity in entities) {
      val roots = entity.roots.mapNotNull { it.url }
      // A root matches when it equals the file's URL or is an ancestor of it, so files in nested
      // directories are found too.
      if (roots.none { VfsUtilCore.isEqualOrAncestor(it, fileUrl) }) {
        continue
      }

      val usedRbsVersion = entity.usedRbsVersion
      // With no recorded RBS version, the label is just the library name; otherwise the version is
      // formatted into the message.
      return if (usedRbsVersion == null) {
        TextWithIcon(RbsBundle.message("rbs.rubysigs.name"), RbsIcons.RBS_LIBRARY_ICON)
      }
      else {
        TextWithIcon(RbsBundle.message("rbs.rubysigs.name.with.version", usedRbsVersion), RbsIcons.RBS_LIBRARY_ICON)
      }
    }

    // Reached for files outside every root, including when the snapshot has no such entities.
    return null
  }
}
