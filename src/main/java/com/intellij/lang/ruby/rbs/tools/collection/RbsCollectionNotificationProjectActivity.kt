/*
 * Startup activity for trusted, non-default projects. It shows the install-gem notification when
 * the notification service asks for it, and it obtains MyService so that the service is created.
 * In unit test mode it never registers.
 */
package com.intellij.lang.ruby.rbs.tools.collection

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

private class RbsCollectionNotificationProjectActivity : ProjectActivity {
  init {
    // Throwing ExtensionNotApplicableException from the constructor makes the platform skip this
    // activity during tests.
    if (ApplicationManager.getApplication().isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    if (!project.isDefault && TrustedProjects.isProjectTrusted(project)) {
      val service = RbsCollectionNotificationService.getInstance(project)
      if (service.shouldNotifyInstallGem()) {
        service.notifyInstallGem()
      }
      project.service<MyService>()
    }
  }
}
