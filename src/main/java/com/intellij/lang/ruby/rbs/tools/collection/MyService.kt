/*
 * Subscribes at construction to RBS language settings changes for the project. When the listener
 * reports that the settings are enabled, it shows the install-gem notification, but only if
 * RbsCollectionNotificationService says it is needed.
 */
package com.intellij.lang.ruby.rbs.tools.collection

import com.intellij.lang.ruby.rbs.settings.RbsLanguageSettingsChangedListener
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

// Suggests installing the rbs gem again when collection management is turned on
@Service(Service.Level.PROJECT)
internal class MyService(project: Project) {
  init {
    project.messageBus.connect().subscribe(RbsLanguageSettingsChangedListener.TOPIC, RbsLanguageSettingsChangedListener { isEnabled ->
      val service = RbsCollectionNotificationService.getInstance(project)
      // shouldNotifyInstallGem checks the current collection management setting and the project's
      // modules again, so the enabled flag alone does not trigger the notification.
      if (isEnabled && service.shouldNotifyInstallGem()) {
        service.notifyInstallGem()
      }
    })
  }
}
