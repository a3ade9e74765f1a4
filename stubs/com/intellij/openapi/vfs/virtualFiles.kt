// Stand-in for the IntelliJ Platform's VirtualFile helpers: only what this plugin calls.
package com.intellij.openapi.vfs

/** The text of the file, from its document when it has one. */
fun VirtualFile.readText(): String =
  com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getCachedDocument(this)?.text ?: VfsUtilCore.loadText(this)
