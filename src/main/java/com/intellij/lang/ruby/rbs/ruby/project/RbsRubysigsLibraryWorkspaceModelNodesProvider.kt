/*
 * Supplies the External Libraries tree node for each rubysigs library entity in the workspace
 * model. getWorkspaceClass tells the platform which entity type this provider handles. createNode
 * builds a node whose contents come from the entity's roots and whose label and icon come from
 * MyItemPresentation.
 */
package com.intellij.lang.ruby.rbs.ruby.project

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesWorkspaceModelNode
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesWorkspaceModelNodesProvider
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.lang.ruby.rbs.ruby.workspace.storage.RbsRubysigsLibraryEntity
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.ruby.rbs.common.RbsBundle
import com.intellij.ruby.rbs.common.RbsIcons
import javax.swing.Icon

private class RbsRubysigsLibraryWorkspaceModelNodesProvider : ExternalLibrariesWorkspaceModelNodesProvider<RbsRubysigsLibraryEntity> {
  override fun createNode(
    entity: RbsRubysigsLibraryEntity,
    project: Project,
    settings: ViewSettings?
  ): AbstractTreeNode<*> {
    // Roots whose URL does not resolve to a virtual file are left out, and the second list is
    // passed empty.
    return ExternalLibrariesWorkspaceModelNode(
      project,
      entity.roots.mapNotNull { it.virtualFile },
      emptyList(),
      MyItemPresentation(entity.usedRbsVersion),
      settings
    )
  }

  override fun getWorkspaceClass(): Class<RbsRubysigsLibraryEntity> = RbsRubysigsLibraryEntity::class.java

  /**
   * Only the RBS version is kept; the Ruby version stored on the entity is not shown in the tree.
   */
  private data class MyItemPresentation(private val version: String?) : ItemPresentation {
    override fun getIcon(unused: Boolean): Icon = RbsIcons.RBS_LIBRARY_ICON

    /**
     * For a version of 3.1, the versioned message receives 3.1 as its argument; a null version
     * gives the plain name.
     */
    override fun getPresentableText(): String {
      return version
        ?.let { RbsBundle.message("rbs.rubysigs.name.with.version", it) }
        ?: RbsBundle.message("rbs.rubysigs.name")
    }
  }
}
