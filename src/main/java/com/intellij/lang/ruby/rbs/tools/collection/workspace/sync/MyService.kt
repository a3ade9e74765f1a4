/*
 * Project service that subscribes to RBS setting changes when it is created. Each change refreshes
 * the collection library manager, and a change that turns the setting on also starts an update.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.lang.ruby.rbs.settings.RbsLanguageSettingsChangedListener
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

// Keeps the collection libraries in step with the collection management setting
@Service(Service.Level.PROJECT)
internal class MyService(project: Project) {
  init {
    project.messageBus.connect().subscribe(RbsLanguageSettingsChangedListener.TOPIC, RbsLanguageSettingsChangedListener { isEnabled ->
      RbsCollectionLibraryManager.getInstance(project).refresh()
      if (isEnabled) {
        project.service<MyUpdateService>().update()
      }
    })
  }
}
