/*
 * Entity type descriptor for RBS collection library entities: it reports the entity interface
 * class and makes builders with every required field already set.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

object RbsCollectionLibraryEntityType : EntityType<RbsCollectionLibraryEntity, RbsCollectionLibraryEntityBuilder>() {
  override val entityClass: Class<RbsCollectionLibraryEntity>
    get() = RbsCollectionLibraryEntity::class.java

  operator fun invoke(
    moduleId: ModuleId,
    root: VirtualFileUrl,
    config: RbsCollectionConfig,
    entitySource: EntitySource,
    init: (RbsCollectionLibraryEntityBuilder.() -> Unit)? = null,
  ): RbsCollectionLibraryEntityBuilder {
    // builder() comes from EntityType; the four required values are set before init runs, so the
    // lambda can read or overwrite them.
    val builder = builder()
    builder.moduleId = moduleId
    builder.root = root
    builder.config = config
    builder.entitySource = entitySource
    // With a null init, the builder holds only the four given values.
    init?.invoke(builder)
    return builder
  }
}
