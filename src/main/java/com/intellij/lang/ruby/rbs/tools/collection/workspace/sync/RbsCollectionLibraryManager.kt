/*
 * Keeps the workspace model's RBS collection libraries in step with the collections installed for
 * each Ruby module. refresh starts refreshImpl on the service's coroutine scope. refreshImpl
 * builds the library entities in a read action into a separate storage, then replaces every entity
 * with RbsCollectionLibraryEntitySource in the project model with that snapshot. Because the
 * replacement is by source, a refresh that finds nothing removes all libraries from earlier
 * refreshes.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.lang.ruby.rbs.settings.RbsLanguageSettings
import com.intellij.lang.ruby.rbs.tools.collection.DEFAULT_CONFIG_LOCK_FILENAME
import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfigService
import com.intellij.lang.ruby.rbs.tools.collection.project.RbsCollectionLibraryUtil
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntityBuilder
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntitySource
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.createRbsCollectionLibraryEntity
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

@Service(Service.Level.PROJECT)
class RbsCollectionLibraryManager(private val project: Project, private val cs: CoroutineScope) {

  /**
   * Returns at once without waiting; calling it several times can run more than one refresh at the
   * same time.
   */
  fun refresh() {
    cs.launch {
      refreshImpl()
    }
  }

  // One library for each Ruby module whose managed collection is installed (has a lock file)
  private fun createLibraryEntities(virtualFileUrlManager: VirtualFileUrlManager): List<RbsCollectionLibraryEntityBuilder> {
    // A disposed project or disabled collection management gives an empty list, so the refresh
    // clears the existing collection libraries.
    if (project.isDisposed || !RbsLanguageSettings.getInstance(project).isCollectionManagementEnabled) return emptyList()

    return RModuleUtil.getInstance().getAllModulesWithRubySupport(project).mapNotNull { module ->
      val root = RbsCollectionLibraryUtil.findRbsCollectionLibraryRoot(project, module) ?: return@mapNotNull null
      // A module counts as installed only when its library directory holds the lock file; modules
      // without it get no library.
      val lockFile = root.findChild(DEFAULT_CONFIG_LOCK_FILENAME) ?: return@mapNotNull null
      // The library config comes from the lock file, not from the config file.
      val config = RbsCollectionConfigService.getInstance(project).getConfig(lockFile)
      // The library is tied to its module by module name, the same name that selects the
      // collection directory.
      createRbsCollectionLibraryEntity(ModuleId(module.name), root.toVirtualFileUrl(virtualFileUrlManager), config,
                                       RbsCollectionLibraryEntitySource)
    }
  }

  private suspend fun refreshImpl() {
    val model = project.serviceAsync<WorkspaceModel>()
    val builder = MutableEntityStorage.create()
    // Module, file and config lookups run in a read action, and the entities go into a detached
    // storage, not the live model.
    readAction { createLibraryEntities(model.virtualFileUrlManager) }.forEach { builder.addEntity(it) }
    val snapshot = builder.toSnapshot()
    model.update("RbsCollectionLibraryManager: refreshing RBS collection libraries") { storage ->
      if (!project.isDisposed) {
        // Only entities from this source are replaced, so other libraries are untouched, and
        // entities missing from the snapshot are deleted. The disposed check repeats because the
        // project can close between the read and the update.
        storage.replaceBySource({ it == RbsCollectionLibraryEntitySource }, snapshot)
      }
    }
  }

  companion object {
    fun getInstance(project: Project): RbsCollectionLibraryManager = project.service()
  }
}
