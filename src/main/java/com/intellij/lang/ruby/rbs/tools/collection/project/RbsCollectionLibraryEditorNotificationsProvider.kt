/*
 * Shows an info banner above RBS files that lie inside any registered RBS collection. For each RBS
 * file it scans the collection entities in the current workspace-model snapshot and matches by URL
 * prefix. It stops at the first collection that contains the file. Being DumbAware, it also runs
 * while indexing is in progress.
 */
package com.intellij.lang.ruby.rbs.tools.collection.project

import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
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

private class RbsCollectionLibraryEditorNotificationsProvider : EditorNotificationProvider, DumbAware {
  override fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent>? {
    // Non-RBS files are rejected before the workspace model is touched, so ordinary files cost
    // only a file-type lookup.
    if (!FileTypeRegistry.getInstance().isFileOfType(file, RbsFileType)) return null
    val fileUrl = file.url

    for (registeredEntity in WorkspaceModel.getInstance(project).currentSnapshot.entities(RbsCollectionLibraryEntity::class.java)) {
      // isEqualOrAncestor compares URL strings by path prefix, so files at any depth under the
      // collection directory match.
      if (!VfsUtilCore.isEqualOrAncestor(registeredEntity.collectionUrl.url, fileUrl)) {
        continue
      }

      val messageText = RbsBundle.message("rbs.collection.banner")
      // The text is resolved once here, and the returned function builds a separate panel for each
      // editor opened on the file.
      return Function { EditorNotificationPanel(it, EditorNotificationPanel.Status.Info).text(messageText) }
    }

    return null
  }
}
