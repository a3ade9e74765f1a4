// Stand-in for the IntelliJ Platform's MetadataStorage, MetadataStorageBase and MetadataStorageBridge.
package com.intellij.platform.workspace.storage.metadata

import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata

interface MetadataStorage {
  fun getMetadataByTypeFqn(fqName: String): StorageTypeMetadata
}

/** Metadata registered through [addMetadata] by [initializeMetadata], which runs on the first lookup. */
abstract class MetadataStorageBase : MetadataStorage {
  private val myMetadata = HashMap<String, StorageTypeMetadata>()
  private var myInitialized = false

  protected abstract fun initializeMetadata()

  protected fun addMetadata(metadata: StorageTypeMetadata) {
    myMetadata[metadata.fqName] = metadata
  }

  @Synchronized
  override fun getMetadataByTypeFqn(fqName: String): StorageTypeMetadata {
    if (!myInitialized) {
      myInitialized = true
      initializeMetadata()
    }
    return myMetadata[fqName] ?: throw IllegalArgumentException("No workspace metadata for $fqName")
  }
}

open class MetadataStorageBridge(private val metadataStorage: MetadataStorage) : MetadataStorage {
  override fun getMetadataByTypeFqn(fqName: String): StorageTypeMetadata = metadataStorage.getMetadataByTypeFqn(fqName)
}
