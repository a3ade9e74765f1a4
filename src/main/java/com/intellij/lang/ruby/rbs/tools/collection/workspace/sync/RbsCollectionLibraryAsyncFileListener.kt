/*
 * Refreshes RBS collection libraries when a file named rbs_collection.lock.yaml is created,
 * deleted or has its content changed. prepareChange filters each batch of VFS events down to those
 * three kinds and hands them to MyChangeApplier. After the change is applied, afterVfsChange scans
 * them and calls refresh on RbsCollectionLibraryManager for every open project, at most once per
 * batch. The listener is not registered in unit test mode.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.util.containers.addIfNotNull

private class RbsCollectionLibraryAsyncFileListener: AsyncFileListener {
  /**
   * Throwing ExtensionNotApplicableException here stops the platform from registering this
   * listener in unit tests.
   */
  init {
    if (ApplicationManager.getApplication().isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier? {
    val interestingEvents: List<VFileEvent> = events.filter {
      it is VFileContentChangeEvent ||
      it is VFileCreateEvent ||
      it is VFileDeleteEvent
    }
    // Returning null skips the after-change step, so batches with only moves, renames or property
    // changes do nothing.
    if (interestingEvents.isEmpty()) {
      return null
    }
    return MyChangeApplier(interestingEvents)
  }

  private class MyChangeApplier(private val events: List<VFileEvent>): AsyncFileListener.ChangeApplier {
    override fun afterVfsChange() {
      for (event in events) {
        val files: MutableList<VirtualFile> = mutableListOf()
        when (event) {
          is VFileContentChangeEvent -> files.addIfNotNull(event.file)
          is VFileCreateEvent -> files.addIfNotNull(event.file)
          is VFileDeleteEvent -> files.addIfNotNull(event.file)
        }
        // Only the exact file name is checked, so a lock file in any directory or project matches.
        if (files.any { it.name == "rbs_collection.lock.yaml" }) {
          for (project in ProjectUtil.getOpenProjects()) {
            RbsCollectionLibraryManager.getInstance(project).refresh()
          }
          // Stopping at the first match means several lock-file changes in one batch still cause
          // one refresh per project.
          break
        }
      }
    }
  }
}
