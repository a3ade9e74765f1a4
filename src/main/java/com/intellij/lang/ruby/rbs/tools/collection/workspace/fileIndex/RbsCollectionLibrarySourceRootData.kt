package com.intellij.lang.ruby.rbs.tools.collection.workspace.fileIndex

import com.intellij.workspaceModel.core.fileIndex.impl.ModuleOrLibrarySourceRootData

/**
 * Marks file sets of gems coming from an RBS collection.
 */
class RbsCollectionLibrarySourceRootData : ModuleOrLibrarySourceRootData
