/*
 * Workspace entity for a signature library, holding its root URLs and its optional RBS and Ruby
 * versions.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.storage

import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface RbsRubysigsLibraryEntity : WorkspaceEntity {
  val roots: List<VirtualFileUrl>

  val usedRbsVersion: String?

  val usedRubyVersion: String?
}
