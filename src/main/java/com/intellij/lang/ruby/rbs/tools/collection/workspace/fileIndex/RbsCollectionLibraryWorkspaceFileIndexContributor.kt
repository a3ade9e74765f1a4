/*
 * Tells the workspace file index which files an RBS collection entity owns. The lock file becomes
 * a custom file set. Each git-sourced gem directory becomes an external source root. Within each
 * gem, every path outside the locked version folder is excluded, so indexing sees the same files
 * the project view shows.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.fileIndex

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileKind
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar

private class RbsCollectionLibraryWorkspaceFileIndexContributor : WorkspaceFileIndexContributor<RbsCollectionLibraryEntity> {
  override val entityClass: Class<RbsCollectionLibraryEntity>
    get() = RbsCollectionLibraryEntity::class.java

  override fun registerFileSets(entity: RbsCollectionLibraryEntity, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage) {
    // The lock file is registered with no custom data, which only ties it to the entity.
    registrar.registerFileSet(entity.configLockFileUrl, WorkspaceFileKind.CUSTOM, entity, null)

    val collectionUrl = entity.collectionUrl

    for ((name, version, source) in entity.config.gemEntries()) {
      if (source != RbsCollectionConfig.GemEntry.Source.GIT) continue
      // A gem's URL is the collection URL plus the gem name, whether or not that directory exists.
      val gemUrl = collectionUrl.append(name)

      registrar.registerFileSet(
        gemUrl,
        WorkspaceFileKind.EXTERNAL_SOURCE,
        entity,
        RbsCollectionLibrarySourceRootData(),
      )

      // Exclude everything under the gem root except the locked version directory
      registrar.registerExclusionCondition(
        gemUrl,
        { it.url != gemUrl.url && !VfsUtilCore.isEqualOrAncestor(gemUrl.append(version).url, it.url) },
        entity
      )
    }
  }
}
