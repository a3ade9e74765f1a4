/*
 * Builds the "External Libraries" tree node for each RBS collection entity. It attaches every
 * git-sourced gem directory found under the collection root. Inside each gem it hides every
 * version folder except the locked one, so only the locked version's files appear. The label
 * carries the owning module's name only when the project has several Ruby modules.
 */
package com.intellij.lang.ruby.rbs.tools.collection.project

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesWorkspaceModelNode
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesWorkspaceModelNodesProvider
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.ruby.rbs.common.RbsBundle
import com.intellij.ruby.rbs.common.RbsIcons
import javax.swing.Icon
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

private class RbsCollectionLibraryWorkspaceModelNodesProvider : ExternalLibrariesWorkspaceModelNodesProvider<RbsCollectionLibraryEntity> {
  /**
   * A null name means a single-module project, and the plain collection label is used instead.
   */
  private data class MyItemPresentation(private val name: String?) : ItemPresentation {
    override fun getIcon(unused: Boolean): Icon {
      return RbsIcons.RBS_COLLECTION_LIBRARY_ICON
    }

    override fun getPresentableText(): String {
      return if (name != null) {
        RbsBundle.message("rbs.collection.name.with.module", name)
      }
      else {
        RbsBundle.message("rbs.collection.name")
      }
    }
  }

  override fun getWorkspaceClass(): Class<RbsCollectionLibraryEntity> {
    return RbsCollectionLibraryEntity::class.java
  }

  override fun createNode(entity: RbsCollectionLibraryEntity, project: Project, settings: ViewSettings?): AbstractTreeNode<*>? {
    // If the collection directory is not present in the virtual file system, no node is shown for
    // this entity.
    val collectionRoot = entity.collectionUrl.virtualFile ?: return null
    val rootsToAttach: MutableList<VirtualFile> = mutableListOf()
    val rootsToIgnore: MutableList<VirtualFile> = mutableListOf()

    // Only gem entries whose source is GIT are shown; a gem folder missing on disk is skipped
    // silently.
    for ((name, version, source) in entity.config.gemEntries()) {
      if (source != RbsCollectionConfig.GemEntry.Source.GIT) continue

      val gemRoot = collectionRoot.findFileByRelativePath(name) ?: continue
      rootsToAttach.add(gemRoot)

      // Hide version directories other than the locked one
      gemRoot.children
        .filter { it.isDirectory }
        .filter { it.name != version }
        .forEach(rootsToIgnore::add)
    }

    // The test is the count of Ruby modules: two or more adds the entity's module name.
    val moduleName = if (RModuleUtil.getInstance().getAllModulesWithRubySupport(project).size > 1)
      entity.moduleId.name
    else
      null

    return ExternalLibrariesWorkspaceModelNode(project, rootsToAttach, rootsToIgnore, MyItemPresentation(moduleName), settings)
  }
}
