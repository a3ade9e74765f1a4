// Stand-in for the IntelliJ Platform's StorageTypeMetadata and EntityMetadata: only what this plugin calls.
package com.intellij.platform.workspace.storage.metadata.model

interface StorageTypeMetadata {
  val fqName: String
}

class EntityMetadata(override val fqName: String) : StorageTypeMetadata
