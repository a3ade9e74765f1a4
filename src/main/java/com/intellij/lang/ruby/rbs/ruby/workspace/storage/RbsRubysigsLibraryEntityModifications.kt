/*
 * Top-level helpers for storage code. One edits an existing library entity through a builder
 * lambda; the other starts a new builder by delegating to the entity type's invoke operator.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

fun MutableEntityStorage.modifyRbsRubysigsLibraryEntity(
  entity: RbsRubysigsLibraryEntity,
  modification: RbsRubysigsLibraryEntityBuilder.() -> Unit,
): RbsRubysigsLibraryEntity {
  return modifyEntity(RbsRubysigsLibraryEntityBuilder::class.java, entity, modification)
}

/**
 * JvmOverloads lets Java callers omit init, which defaults to null.
 */
@JvmOverloads
@JvmName("createRbsRubysigsLibraryEntity")
fun createRbsRubysigsLibraryEntity(
  roots: List<VirtualFileUrl>,
  entitySource: EntitySource,
  init: (RbsRubysigsLibraryEntityBuilder.() -> Unit)? = null,
): RbsRubysigsLibraryEntityBuilder {
  return RbsRubysigsLibraryEntityType(roots, entitySource, init)
}
