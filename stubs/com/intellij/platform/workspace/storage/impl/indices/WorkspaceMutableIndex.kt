// Stand-in for the IntelliJ Platform's WorkspaceMutableIndex: only what this plugin calls.
package com.intellij.platform.workspace.storage.impl.indices

import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData

interface WorkspaceMutableIndex<T> {
  fun index(entity: WorkspaceEntityData<*>, key: T)

  fun remove(entity: WorkspaceEntityData<*>, key: T)
}
