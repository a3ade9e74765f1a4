/*
 * Stored record behind RBS collection library entities: it holds the module id, root and config,
 * and turns them into live entities or into builders. The storage calls getLinks, index and
 * updateLinksIndex to keep its soft-link index in step with the ModuleId reference, and calls
 * updateLink to point it elsewhere when the linked id changes. Equality and hashing cover all
 * three fields, with or without entitySource.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.impl

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.createRbsCollectionLibraryEntity
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.SoftLinkable
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData
import com.intellij.platform.workspace.storage.impl.indices.WorkspaceMutableIndex
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

class RbsCollectionLibraryEntityData : WorkspaceEntityData<RbsCollectionLibraryEntity>(), SoftLinkable {
    lateinit var moduleId: ModuleId
    lateinit var root: VirtualFileUrl
    lateinit var config: RbsCollectionConfig


    /**
     * Let builder code check whether a required lateinit field was set, since reading an unset one
     * throws UninitializedPropertyAccessException.
     */
    internal fun isModuleIdInitialized(): Boolean = ::moduleId.isInitialized
    internal fun isRootInitialized(): Boolean = ::root.isInitialized
    internal fun isConfigInitialized(): Boolean = ::config.isInitialized


    /**
     * moduleId is the only id added, so the returned set holds exactly that one link.
     */
    override fun getLinks(): Set<SymbolicEntityId<*>> {
        val result = HashSet<SymbolicEntityId<*>>()
        result.add(moduleId)
        for (item in config.gemEntries()) {

        }
        return result
    }

    override fun index(index: WorkspaceMutableIndex<SymbolicEntityId<*>>) {
        index.index(this, moduleId)
        for (item in config.gemEntries()) {

        }
    }

    /**
     * Diffs the old links against the current one: with prev = {A} and moduleId = B, B is missing
     * from prev and gets indexed, while A is left in the copy and removed.
     */
    override fun updateLinksIndex(prev: Set<SymbolicEntityId<*>>, index: WorkspaceMutableIndex<SymbolicEntityId<*>>) {
        // Copied so prev itself is left unchanged; whatever is still in the copy after the removal
        // is stale.
        val mutablePreviousSet = HashSet(prev)
        val removedModuleId = mutablePreviousSet.remove(moduleId)
        if (!removedModuleId) {
            index.index(this, moduleId)
        }
        for (item in config.gemEntries()) {

        }
        for (removed in mutablePreviousSet) {
            index.remove(this, removed)
        }
    }

    /**
     * Returns true only when moduleId equaled oldLink; in that case newLink must be a ModuleId or
     * the cast throws ClassCastException.
     */
    override fun updateLink(oldLink: SymbolicEntityId<*>, newLink: SymbolicEntityId<*>): Boolean {
        var changed = false
        val newModuleId = if (moduleId == oldLink) {
            changed = true
            newLink as ModuleId
        } else null
        if (newModuleId != null) {
            this.moduleId = newModuleId
        }
        return changed
    }

    /**
     * The builder starts with no entity (null) and is bound to diff, with an id created from this
     * data.
     */
    override fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<RbsCollectionLibraryEntity> {
        val modifiable = RbsCollectionLibraryEntityImpl.Builder(null)
        modifiable.diff = diff
        modifiable.id = createEntityId()
        return modifiable
    }

    /**
     * initializeEntity receives the id and a factory lambda; the lambda links the new entity to
     * this data, the snapshot and the id.
     */
    override fun createEntity(snapshot: EntityStorageInstrumentation): RbsCollectionLibraryEntity {
        val entityId = createEntityId()
        return snapshot.initializeEntity(entityId) {
            val entity = RbsCollectionLibraryEntityImpl(this)
            entity.snapshot = snapshot
            entity.id = entityId
            entity
        }
    }

    /**
     * Looks the metadata up by the entity interface's fully qualified name; the cast throws if the
     * lookup gives null or metadata that is not EntityMetadata.
     */
    override fun getMetadata(): EntityMetadata {
        val metadataByTypeFqn: StorageTypeMetadata? = MetadataStorageImpl.getMetadataByTypeFqn(
            "com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity"
        )
        return metadataByTypeFqn as EntityMetadata
    }

    override fun getEntityInterface(): Class<out WorkspaceEntity> = RbsCollectionLibraryEntity::class.java

    /**
     * Returns a new builder with the same field values and source; parents are not used because
     * getRequiredParents lists none.
     */
    override fun createDetachedEntity(parents: List<WorkspaceEntity.Builder<*>>): WorkspaceEntity.Builder<*> {
        return createRbsCollectionLibraryEntity(moduleId, root, config, entitySource) {
        }
    }

    override fun getRequiredParents(): List<Class<out WorkspaceEntity>> {
        val res = ArrayList<Class<out WorkspaceEntity>>()
        return res
    }

    /**
     * Equal only when entitySource and all three fields match; the entity id is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (this.javaClass != other.javaClass) return false
        other as RbsCollectionLibraryEntityData
        if (this.entitySource != other.entitySource) return false
        if (this.moduleId != other.moduleId) return false
        if (this.root != other.root) return false
        if (this.config != other.config) return false
        return true
    }

    override fun equalsIgnoringEntitySource(other: Any?): Boolean {
        if (other == null) return false
        if (this.javaClass != other.javaClass) return false
        other as RbsCollectionLibraryEntityData
        if (this.moduleId != other.moduleId) return false
        if (this.root != other.root) return false
        if (this.config != other.config) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares with the usual multiplier of 31, so equal
        // objects get equal hashes.
        var result = entitySource.hashCode()
        result = 31 * result + moduleId.hashCode()
        result = 31 * result + root.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }

    override fun hashCodeIgnoringEntitySource(): Int {
        // Seeds the hash with the class hash in place of entitySource, which keeps it consistent
        // with equalsIgnoringEntitySource.
        var result = javaClass.hashCode()
        result = 31 * result + moduleId.hashCode()
        result = 31 * result + root.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }
}
