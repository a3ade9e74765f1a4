/*
 * Declares the mutable builder for RbsCollectionLibraryEntity, with writable properties for its
 * entity source, module, root and RbsCollectionConfig.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(3)
interface RbsCollectionLibraryEntityBuilder : WorkspaceEntity.Builder<RbsCollectionLibraryEntity> {
  override var entitySource: EntitySource
  /**
   * Refers to the owning module by ModuleId rather than by a module entity.
   */
  var moduleId: ModuleId
  /**
   * Holds the root as a VirtualFileUrl, so it is not a resolved file.
   */
  var root: VirtualFileUrl
  var config: RbsCollectionConfig
}
