/*
 * At startup of each non-default project outside unit tests, refreshes that project's
 * RbsCollectionLibraryManager once, before any lock-file event arrives.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

private class RbsCollectionLibraryProjectActivity: ProjectActivity {
  init {
    if (ApplicationManager.getApplication().isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    // The default project has no real content, so it gets no refresh.
    if (project.isDefault) {
      return
    }

    RbsCollectionLibraryManager.getInstance(project).refresh()
  }
}
