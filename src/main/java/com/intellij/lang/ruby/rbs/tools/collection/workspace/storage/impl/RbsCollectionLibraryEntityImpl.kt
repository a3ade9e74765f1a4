/*
 * Workspace model entity for an RBS collection library, with a builder, both backed by one
 * RbsCollectionLibraryEntityData object. The entity reads its entity source, module ID, root and
 * config from that object on every access. The builder writes each property straight into it
 * through Kotlin property delegation. The snapshot, diff and id fields hold the storage state that
 * belongs to each instance.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.impl

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * Nothing is copied: the properties always show the current contents of dataSource.
 */
internal class RbsCollectionLibraryEntityImpl(private val dataSource: RbsCollectionLibraryEntityData) : RbsCollectionLibraryEntity {
  var snapshot: EntityStorageInstrumentation? = null
  var id: Long = 0

  override val entitySource: EntitySource get() = dataSource.entitySource
  override val moduleId: ModuleId get() = dataSource.moduleId
  override val root: VirtualFileUrl get() = dataSource.root
  override val config: RbsCollectionConfig get() = dataSource.config

  class Builder(result: RbsCollectionLibraryEntityData?) : RbsCollectionLibraryEntityBuilder {
    /**
     * When a data object is passed in, setting builder properties changes that same object;
     * otherwise the builder starts from a new, empty data object.
     */
    private val data = result ?: RbsCollectionLibraryEntityData()
    var diff: MutableEntityStorage? = null
    var id: Long = 0

    override var entitySource: EntitySource by data::entitySource
    override var moduleId: ModuleId by data::moduleId
    override var root: VirtualFileUrl by data::root
    override var config: RbsCollectionConfig by data::config
  }
}
