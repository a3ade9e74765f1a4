/*
 * Marker data attached to file sets for signature library roots.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.fileIndex

import com.intellij.workspaceModel.core.fileIndex.impl.ModuleOrLibrarySourceRootData

class RbsRubysigsLibrarySourceRootData : ModuleOrLibrarySourceRootData
