// Stand-in for the IntelliJ Platform's WorkspaceFileIndexContributor and WorkspaceFileSetRegistrar.
package com.intellij.workspaceModel.core.fileIndex

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/** Tells which files belong to entities of one class. */
interface WorkspaceFileIndexContributor<E : WorkspaceEntity> {
  val entityClass: Class<E>

  fun registerFileSets(entity: E, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<WorkspaceFileIndexContributor<*>> =
      ExtensionPointName.create("com.intellij.workspaceModel.fileIndexContributor")
  }
}

interface WorkspaceFileSetRegistrar {
  fun registerFileSet(root: VirtualFileUrl, kind: WorkspaceFileKind, entity: WorkspaceEntity, customData: WorkspaceFileSetData?)

  /** Files under the root for which the condition holds are excluded from the entity's file sets. */
  fun registerExclusionCondition(root: VirtualFileUrl, condition: (VirtualFile) -> Boolean, entity: WorkspaceEntity)
}

enum class WorkspaceFileKind {
  /**
   * The platform enum also has TEST_CONTENT, which this stub lacks.
   */
  CONTENT, EXTERNAL, EXTERNAL_SOURCE, CUSTOM
}

/** Custom data of a file set. */
interface WorkspaceFileSetData

interface WorkspaceFileSet {
  val root: VirtualFile
  val kind: WorkspaceFileKind
  val data: WorkspaceFileSetData?
}
