/*
 * Entity type object that produces builders for the signature library entity.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.impl.containers.toMutableWorkspaceList
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

object RbsRubysigsLibraryEntityType : EntityType<RbsRubysigsLibraryEntity, RbsRubysigsLibraryEntityBuilder>() {
  override val entityClass: Class<RbsRubysigsLibraryEntity>
    get() = RbsRubysigsLibraryEntity::class.java

  operator fun invoke(
    roots: List<VirtualFileUrl>,
    entitySource: EntitySource,
    init: (RbsRubysigsLibraryEntityBuilder.() -> Unit)? = null,
  ): RbsRubysigsLibraryEntityBuilder {
    // Roots and source are set before init runs, so init sees them and may override them. The
    // versions are set only if init assigns them.
    return builder().apply {
      this.roots = roots.toMutableWorkspaceList()
      this.entitySource = entitySource
      init?.invoke(this)
    }
  }
}
