/*
 * Adds a location label in the project view to directories that sit directly inside a registered
 * RBS collection. The check runs every time the view repaints a node. Each time, it walks the
 * current workspace-model snapshot and compares each collection URL with the URL of the
 * directory's parent.
 */
package com.intellij.lang.ruby.rbs.tools.collection.project

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ProjectViewNodeDecorator
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.ruby.rbs.common.RbsBundle

private class RbsCollectionLibraryDecorator : ProjectViewNodeDecorator {
  override fun decorate(node: ProjectViewNode<*>, data: PresentationData) {
    val project = node.project ?: return
    if (project.isDisposed) return

    if (node !is PsiDirectoryNode) return
    val directory = node.virtualFile ?: return
    // The parent's URL is what gets compared. So a gem folder directly under the collection root
    // gets the label, while the root itself and deeper folders do not.
    val parentDirectoryUrl = directory.parent?.url ?: return

    for (registeredEntity in WorkspaceModel.getInstance(project).currentSnapshot.entities(RbsCollectionLibraryEntity::class.java)) {
      if (registeredEntity.collectionUrl.url != parentDirectoryUrl) continue

      // The first matching entity is enough; returning here skips the remaining entities.
      data.locationString = RbsBundle.message("rbs.collection.location")
      return
    }
  }
}
