// Stand-in for the IntelliJ Platform's EntityStorage and MutableEntityStorage: lists of entities.
package com.intellij.platform.workspace.storage

interface EntityStorage {
  fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E>
}

interface MutableEntityStorage : EntityStorage {
  fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T

  fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, e: T, change: M.() -> Unit): T

  /** Removes the entities whose source passes the filter, then adds those of [replaceWith] whose source does. */
  fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: EntityStorage)

  fun toSnapshot(): EntityStorage

  companion object {
    @JvmStatic
    fun create(): MutableEntityStorage = MutableEntityStorageImpl(ArrayList())

    @JvmStatic
    fun from(storage: EntityStorage): MutableEntityStorage = MutableEntityStorageImpl(ArrayList((storage as EntityStorageImpl).all))
  }
}

internal open class EntityStorageImpl(open val all: List<WorkspaceEntity>) : EntityStorage {
  override fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> =
    all.toList().asSequence().filter { entityClass.isInstance(it) }.map { entityClass.cast(it) }
}

internal class MutableEntityStorageImpl(override val all: MutableList<WorkspaceEntity>) : EntityStorageImpl(all), MutableEntityStorage {
  override fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T {
    val values = EntityValues.of(entity).copy()
    @Suppress("UNCHECKED_CAST")
    val created = values.newProxy(values.entityClass) as T
    all.add(created)
    return created
  }

  override fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, e: T, change: M.() -> Unit): T {
    val index = all.indexOfFirst { it === e }
    require(index >= 0) { "Entity is not in this storage: $e" }
    val values = EntityValues.of(e).copy()
    values.newProxy(clazz).change()
    @Suppress("UNCHECKED_CAST")
    val modified = values.newProxy(values.entityClass) as T
    all[index] = modified
    return modified
  }

  override fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: EntityStorage) {
    // Here every entity whose source passes is dropped and those of the other storage are added as
    // they are; the IntelliJ Platform compares both sides and keeps the entities that are equal on
    // each.
    all.removeIf { sourceFilter(it.entitySource) }
    all.addAll((replaceWith as EntityStorageImpl).all.filter { sourceFilter(it.entitySource) })
  }

  override fun toSnapshot(): EntityStorage = EntityStorageImpl(all.toList())
}
