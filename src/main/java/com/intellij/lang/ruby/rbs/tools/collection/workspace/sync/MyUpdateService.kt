/*
 * Runs RBS collection setup for a project's Ruby modules. The no-argument update launches a
 * coroutine that picks, in a read action, the Ruby-supporting modules whose collection management
 * is available and enabled. If any qualify, it runs them in a titled background progress task that
 * is handed this service. The per-module update runs init when no collection config file is found,
 * then always runs install.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionSupport
import com.intellij.lang.ruby.rbs.tools.collection.project.RbsCollectionLibraryUtil
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.ruby.rbs.common.RbsBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

// Installs the RBS collections of the modules that can have one
@Service(Service.Level.PROJECT)
internal class MyUpdateService(private val project: Project, private val cs: CoroutineScope) {
  fun update() {
    cs.launch {
      val modulesWithRbsAvailable = readAction {
        RModuleUtil.getInstance().getAllModulesWithRubySupport(project)
          .filter { RbsCollectionSupport.isRbsCollectionManagementAvailableAndEnabled(project, it) }
      }
      // When no module qualifies, no progress task is shown.
      if (modulesWithRbsAvailable.isNotEmpty()) {
        withBackgroundProgress(project, RbsBundle.message("rbs.collection.update.title"),
                               MyUpdateServiceUpdateModules(modulesWithRbsAvailable, this@MyUpdateService))
      }
    }
  }

  suspend fun update(module: Module) {
    val runner = RbsCollectionRunner.getInstance(project)
    if (RbsCollectionLibraryUtil.findRbsCollectionConfigFile(project, module) == null) {
      runner.runInit(module)
    }
    runner.runInstall(module)
  }
}
