// Stand-in for the IntelliJ Platform's SdkBridgeImpl: only what this plugin calls.
package com.intellij.workspaceModel.ide.impl.legacyBridge.sdk

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.SdkRootData
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSet

object SdkBridgeImpl {
  /** The SDK whose roots the file set is, or null for other file sets. */
  @JvmStatic
  fun findSdk(storage: EntityStorage, fileSet: WorkspaceFileSet): Sdk? = (fileSet.data as? SdkRootData)?.sdk
}
