// Stand-in for the IntelliJ Platform's WorkspaceEntityData and SoftLinkable: the bases generated entity data classes extend.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.indices.WorkspaceMutableIndex
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import java.util.concurrent.atomic.AtomicLong

abstract class WorkspaceEntityData<E : WorkspaceEntity> {
  lateinit var entitySource: EntitySource
  /**
   * Ids come from one process-wide counter when the data object is made; in the IntelliJ Platform
   * the storage sets an entity data's id when it is added.
   */
  private val myId = ourIds.incrementAndGet()

  fun createEntityId(): Long = myId

  abstract fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<E>

  abstract fun createEntity(snapshot: EntityStorageInstrumentation): E

  abstract fun getMetadata(): EntityMetadata

  abstract fun getEntityInterface(): Class<out WorkspaceEntity>

  abstract fun createDetachedEntity(parents: List<WorkspaceEntity.Builder<*>>): WorkspaceEntity.Builder<*>

  abstract fun getRequiredParents(): List<Class<out WorkspaceEntity>>

  abstract fun equalsIgnoringEntitySource(other: Any?): Boolean

  abstract fun hashCodeIgnoringEntitySource(): Int

  private companion object {
    val ourIds = AtomicLong()
  }
}

interface SoftLinkable {
  fun getLinks(): Set<SymbolicEntityId<*>>

  fun index(index: WorkspaceMutableIndex<SymbolicEntityId<*>>)

  fun updateLinksIndex(prev: Set<SymbolicEntityId<*>>, index: WorkspaceMutableIndex<SymbolicEntityId<*>>)

  fun updateLink(oldLink: SymbolicEntityId<*>, newLink: SymbolicEntityId<*>): Boolean
}
