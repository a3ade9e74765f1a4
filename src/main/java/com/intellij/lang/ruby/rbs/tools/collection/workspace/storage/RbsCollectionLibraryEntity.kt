/*
 * Workspace entity that ties a module to a root directory and an RBS collection config; the two
 * URLs below are derived from root.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface RbsCollectionLibraryEntity : WorkspaceEntity {
    val moduleId: ModuleId
    val root: VirtualFileUrl
    val config: RbsCollectionConfig

    /**
     * Computed on every read, so it follows any change to root or to the config's path.
     */
    val collectionUrl: VirtualFileUrl
        get() = root.append(config.path())

    val configLockFileUrl: VirtualFileUrl
        get() = root.append("rbs_collection.lock.yaml")
}
