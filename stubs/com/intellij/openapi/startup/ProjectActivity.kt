// Stand-in for the IntelliJ Platform's ProjectActivity: only what this plugin calls.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

/** Runs after a project is opened (registered as com.intellij.postStartupActivity). */
interface ProjectActivity {
  suspend fun execute(project: Project)
}
