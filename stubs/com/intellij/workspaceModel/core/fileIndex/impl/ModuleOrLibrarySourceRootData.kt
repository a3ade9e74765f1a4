// Stand-in for the IntelliJ Platform's ModuleOrLibrarySourceRootData: only what this plugin calls.
package com.intellij.workspaceModel.core.fileIndex.impl

import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetData

/** Marks file sets whose files are sources of a module or a library. */
interface ModuleOrLibrarySourceRootData : WorkspaceFileSetData
