// Stand-in for the IntelliJ Platform's ModuleId: only what this plugin calls.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity

data class ModuleId(val name: String) : SymbolicEntityId<WorkspaceEntity>
