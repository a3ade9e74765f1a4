// Stand-in for the IntelliJ Platform's WorkspaceEntity, EntitySource, SymbolicEntityId and GeneratedCodeApiVersion.
package com.intellij.platform.workspace.storage

/** An entity of the workspace model; the stand-in's entities are proxies over their property values (see EntityType). */
interface WorkspaceEntity {
  val entitySource: EntitySource

  interface Builder<T : WorkspaceEntity> {
    var entitySource: EntitySource
  }
}

interface EntitySource

interface SymbolicEntityId<out E : WorkspaceEntity>

annotation class GeneratedCodeApiVersion(val version: Int)
