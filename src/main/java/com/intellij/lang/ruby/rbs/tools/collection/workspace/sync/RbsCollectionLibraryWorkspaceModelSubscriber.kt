/*
 * At startup of each non-default project outside unit tests, requests MyService so the project
 * service is created; that is the only effect of this activity.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

private class RbsCollectionLibraryWorkspaceModelSubscriber: ProjectActivity {
  init {
    if (ApplicationManager.getApplication().isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    // Returning here means no MyService instance is created for the default project.
    if (project.isDefault) {
      return
    }

    // Initializes the project service
    project.service<MyService>()
  }
}
