/*
 * Runs RBS collection commands for a project's Ruby modules in the background after the project
 * opens. Modules with Ruby support are gathered under a read action. After a one-minute wait, only
 * modules where collection management is available and enabled are kept, and they are split by
 * whether a collection config file is found. Modules without one get init then install. Modules
 * with one get update only when more than a day has passed since the timestamp stored in project
 * properties. All commands run under one background progress through the project's
 * RbsCollectionRunner.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.ide.util.PropertiesComponent
import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionSupport
import com.intellij.lang.ruby.rbs.tools.collection.project.RbsCollectionLibraryUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.ruby.rbs.common.RbsBundle
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

/**
 * Initializes RBS collections for Ruby modules without a collection config file
 * and updates the other modules at most once per day.
 */
internal class RbsCollectionUpdateProjectActivity : ProjectActivity {
  init {
    // In unit test mode the message lambda throws ExtensionNotApplicableException itself, so the
    // platform skips this extension instead of receiving an IllegalStateException.
    check(!ApplicationManager.getApplication().isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    if (project.isDefault || !TrustedProjects.isProjectTrusted(project)) return

    val modules = readAction {
      RModuleUtil.getInstance().let { service ->
        ModuleManager.getInstance(project).modules.filter(service::hasRubySupport)
      }
    }

    if (modules.isEmpty()) return

    delay(60.seconds)

    val modulesWithRbsAvailable = modules.filter { module ->
      RbsCollectionSupport.isRbsCollectionManagementAvailableAndEnabled(project, module)
    }

    if (modulesWithRbsAvailable.isEmpty()) return

    val timestamp = System.currentTimeMillis()
    val lastUpdateTs = PropertiesComponent.getInstance(project).getLong(LAST_UPDATE_TIMESTAMP, 0)
    // The stored value defaults to 0, so a first run always updates; with a last update at time T,
    // a run at T+23h skips updates and one at T+25h performs them.
    val shouldUpdateAllModules = timestamp > lastUpdateTs + 1.days.inWholeMilliseconds
    val (modulesWithoutRbsCollectionConfigFile, modulesWithRbsCollectionConfigFileAvailable) = modulesWithRbsAvailable
      .partition { RbsCollectionLibraryUtil.findRbsCollectionConfigFile(project, it) == null }

    // Stops when nothing needs init and either no update is due or no module has a config file to
    // update.
    if (modulesWithoutRbsCollectionConfigFile.isEmpty() && (!shouldUpdateAllModules || modulesWithRbsCollectionConfigFileAvailable.isEmpty())) return

    val title = RbsBundle.message("rbs.collection.update.title")
    withBackgroundProgress(project, title) {
      val runner = RbsCollectionRunner.getInstance(project)
      for (module in modulesWithoutRbsCollectionConfigFile) {
        runner.runInit(module)
        runner.runInstall(module)
      }
      if (shouldUpdateAllModules) {
        modulesWithRbsCollectionConfigFileAvailable.forEach { runner.runUpdate(it) }
        // Saves the time taken before the commands ran, and only in the update branch, so runs
        // that only init do not restart the one-day window.
        PropertiesComponent.getInstance(project).setValue(LAST_UPDATE_TIMESTAMP, timestamp.toString())
      }
    }
  }

  private companion object {
    private const val LAST_UPDATE_TIMESTAMP = "com.intellij.lang.ruby.rbs.tools.collection.workspace.sync.RbsCollectionUpdateProjectActivity#LAST_UPDATE_TIMESTAMP"
  }
}
