/*
 * Puts each signature library entity's roots into the workspace file index, so the files under
 * them count as external sources tagged with the library's root data. The platform finds this
 * contributor through entityClass and calls registerFileSets once per entity.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.fileIndex

import com.intellij.lang.ruby.rbs.ruby.workspace.storage.RbsRubysigsLibraryEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileKind
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar

internal class RbsRubysigsLibraryWorkspaceFileIndexContributor : WorkspaceFileIndexContributor<RbsRubysigsLibraryEntity> {
  override val entityClass: Class<RbsRubysigsLibraryEntity>
    get() = RbsRubysigsLibraryEntity::class.java

  override fun registerFileSets(entity: RbsRubysigsLibraryEntity, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage) {
    // Each root gets its own file set with a fresh data object; an entity with an empty roots list
    // registers nothing.
    for (root in entity.roots) {
      registrar.registerFileSet(
        root,
        WorkspaceFileKind.EXTERNAL_SOURCE,
        entity,
        RbsRubysigsLibrarySourceRootData()
      )
    }
  }
}
