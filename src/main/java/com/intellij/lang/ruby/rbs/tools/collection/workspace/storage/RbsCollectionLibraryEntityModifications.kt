/*
 * Entry points for changing and creating RBS collection library entities. One runs a modification
 * lambda against an existing entity inside a mutable storage. The other returns a detached builder
 * filled in by the entity type object.
 */
@file:JvmName("RbsCollectionLibraryEntityModifications")

package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

fun MutableEntityStorage.modifyRbsCollectionLibraryEntity(
  entity: RbsCollectionLibraryEntity,
  modification: RbsCollectionLibraryEntityBuilder.() -> Unit,
): RbsCollectionLibraryEntity {
  // The storage applies the lambda to a builder of this entity and returns the entity as it is
  // after the change.
  return modifyEntity(
    RbsCollectionLibraryEntityBuilder::class.java,
    entity,
    modification
  )
}

@JvmOverloads
@JvmName("createRbsCollectionLibraryEntity")
fun createRbsCollectionLibraryEntity(
  moduleId: ModuleId,
  root: VirtualFileUrl,
  config: RbsCollectionConfig,
  entitySource: EntitySource,
  init: (RbsCollectionLibraryEntityBuilder.() -> Unit)? = null,
): RbsCollectionLibraryEntityBuilder {
  return RbsCollectionLibraryEntityType.invoke(moduleId, root, config, entitySource, init)
}
