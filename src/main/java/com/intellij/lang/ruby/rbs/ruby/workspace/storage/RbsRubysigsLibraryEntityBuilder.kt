/*
 * Mutable counterpart of the library entity, used while creating or modifying it. Each entity
 * property is mirrored as a var, with roots as a mutable list and both versions nullable.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(3)
interface RbsRubysigsLibraryEntityBuilder : WorkspaceEntity.Builder<RbsRubysigsLibraryEntity> {
  override var entitySource: EntitySource

  var roots: MutableList<VirtualFileUrl>

  var usedRbsVersion: String?

  var usedRubyVersion: String?
}
