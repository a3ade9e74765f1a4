/*
 * Serves entity metadata by delegating through MetadataStorageBridge to the storage imported as
 * RbsMetadataStorageImpl.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.impl

import com.intellij.platform.workspace.storage.metadata.MetadataStorageBridge
import com.intellij.lang.ruby.rbs.ruby.workspace.storage.impl.MetadataStorageImpl as RbsMetadataStorageImpl

object MetadataStorageImpl : MetadataStorageBridge(RbsMetadataStorageImpl) {}
