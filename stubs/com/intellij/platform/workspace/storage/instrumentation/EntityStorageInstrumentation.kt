// Stand-in for the IntelliJ Platform's EntityStorageInstrumentation: only what this plugin calls.
package com.intellij.platform.workspace.storage.instrumentation

import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity

interface EntityStorageInstrumentation : EntityStorage {
  fun <T : WorkspaceEntity> initializeEntity(entityId: Long, newInstance: () -> T): T
}
