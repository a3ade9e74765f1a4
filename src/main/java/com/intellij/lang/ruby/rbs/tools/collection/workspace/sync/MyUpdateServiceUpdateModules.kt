/*
 * Updates each module in the given list through MyUpdateService, acting as a suspending function
 * object called with a CoroutineScope, and shows progress text naming each module.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.openapi.module.Module
import com.intellij.platform.util.progress.forEachWithProgress
import com.intellij.platform.util.progress.withProgressText
import com.intellij.ruby.rbs.common.RbsBundle
import kotlinx.coroutines.CoroutineScope

internal class MyUpdateServiceUpdateModules(
  private val modulesWithRbsAvailable: List<Module>,
  private val service: MyUpdateService,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Progress is shared across the modules, and an empty list makes no update calls.
    modulesWithRbsAvailable.forEachWithProgress { module ->
      withProgressText(RbsBundle.message("rbs.collection.runner.init", module.name),
                       { service.update(module) })
    }
  }
}
