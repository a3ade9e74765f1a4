/*
 * Shows an info banner above RBS files that lie under a root of a rubysigs library entity in the
 * current workspace model snapshot. The first matching entity decides the text, which names the
 * RBS and Ruby versions only when both are known. Files outside every such library get no banner.
 */
package com.intellij.lang.ruby.rbs.ruby.project

import com.intellij.lang.ruby.rbs.ruby.workspace.storage.RbsRubysigsLibraryEntity
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.ruby.rbs.common.RbsBundle
import com.intellij.ruby.rbs.common.RbsFileType
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import java.util.function.Function
import javax.swing.JComponent

private class RbsRubysigsLibraryEditorNotificationsProvider : EditorNotificationProvider, DumbAware {
  override fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent?>? {
    // Non-RBS files are rejected here, before the workspace model is read.
    if (!FileTypeRegistry.getInstance().isFileOfType(file, RbsFileType)) return null

    val fileUrl = file.getUrl()
    val model = WorkspaceModel.getInstance(project).getCurrentSnapshot()
    for (libraryEntity in model.entities(RbsRubysigsLibraryEntity::class.java)) {
      val urls = libraryEntity.roots.mapNotNull { it.url }
      // An entity is skipped when none of its roots equals or contains the file; roots without a
      // URL were already dropped by mapNotNull.
      if (urls.none { VfsUtilCore.isEqualOrAncestor(it, fileUrl) }) {
        continue
      }

      val usedRbsVersion = libraryEntity.usedRbsVersion
      val usedRubyVersion = libraryEntity.usedRubyVersion

      // If either version is null, the banner falls back to the generic message without versions.
      val text = if (usedRbsVersion != null && usedRubyVersion != null) {
        RbsBundle.message("rbs.rubysigs.banner.with.versions", usedRbsVersion, usedRubyVersion)
      } else {
        RbsBundle.message("rbs.rubysigs.banner")
      }

      // The returned function builds one panel per editor, all of them reusing the text computed
      // once above.
      return Function<FileEditor, JComponent> {
        EditorNotificationPanel(it, EditorNotificationPanel.Status.Info).text(text)
      }
    }

    return null
  }
}
