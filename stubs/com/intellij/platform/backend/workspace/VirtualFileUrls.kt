// Stand-in for the IntelliJ Platform's VirtualFileUrl <-> VirtualFile conversions: only what this plugin calls.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager

val VirtualFileUrl.virtualFile: VirtualFile?
  get() = VirtualFileManager.getInstance().findFileByUrl(url)

fun VirtualFile.toVirtualFileUrl(virtualFileUrlManager: VirtualFileUrlManager): VirtualFileUrl =
  virtualFileUrlManager.getOrCreateFromUrl(url)
