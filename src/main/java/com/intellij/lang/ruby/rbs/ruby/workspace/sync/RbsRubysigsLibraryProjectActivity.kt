/*
 * At project startup, refreshes the rubysigs RBS libraries through their manager, but not for the
 * default project template.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.sync

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

private class RbsRubysigsLibraryProjectActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    if (!project.isDefault) {
      RbsRubysigsLibraryManager.getInstance(project).refresh()
    }
  }
}
