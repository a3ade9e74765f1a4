/*
 * Registers workspace storage metadata for the two RBS library entity types, one of which is
 * RbsCollectionLibraryEntity. The entities are named by string, so moving or renaming those
 * classes needs the same change here.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.storage.impl

import com.intellij.platform.workspace.storage.metadata.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata

object MetadataStorageImpl : MetadataStorageBase() {
  override fun initializeMetadata() {
    addMetadata(EntityMetadata("com.intellij.lang.ruby.rbs.ruby.workspace.storage.RbsRubysigsLibraryEntity"))
    addMetadata(EntityMetadata("com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity"))
  }
}
