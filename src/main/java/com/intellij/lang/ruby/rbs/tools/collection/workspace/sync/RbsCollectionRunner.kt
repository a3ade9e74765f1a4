/*
 * Runs the rbs gem's `collection` subcommands for a module with the module's Ruby SDK, as a
 * project-level service. Each public entry point passes a subcommand name to run, which builds an
 * execution context and starts the script in the background. When the run finishes and is not
 * cancelled, run refreshes the collection library directory in the virtual file system. runInit
 * first creates that directory if it cannot be found, so the refresh after init has a root to
 * locate. A missing SDK, a missing lockfile root or an execution failure is logged as a warning,
 * and the call returns normally.
 */
package com.intellij.lang.ruby.rbs.tools.collection.workspace.sync

import com.intellij.execution.ExecutionException
import com.intellij.lang.ruby.rbs.tools.collection.project.RbsCollectionLibraryUtil
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.component1
import com.intellij.openapi.util.component2
import com.intellij.openapi.util.io.toCanonicalPath
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.run.RubyBackgroundScriptRunner
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext

/**
 * Runs `rbs collection` commands (`init`, `install`, `update`) for a given module.
 */
@ApiStatus.Internal
@Service(Service.Level.PROJECT)
class RbsCollectionRunner(private val project: Project) {

  companion object {
    private val logger = Logger.getInstance(RbsCollectionRunner::class.java)

    fun getInstance(project: Project): RbsCollectionRunner {
      return project.service<RbsCollectionRunner>()
    }
  }

  suspend fun runInit(module: Module) {
    // Create the collection library directory if it doesn't exist yet
    if (RbsCollectionLibraryUtil.findRbsCollectionLibraryRoot(project, module) == null) {
      val rbsCollectionLibraryPath = RbsCollectionLibraryUtil.getRbsCollectionLibraryPath(project, module)
      // Creating by canonical path also creates any missing parent directories.
      VfsUtil.createDirectories(rbsCollectionLibraryPath.toCanonicalPath())
    }

    run(module, "init")
  }

  suspend fun runInstall(module: Module) {
    run(module, "install")
  }

  suspend fun runUpdate(module: Module) {
    run(module, "update")
  }

  /**
   * Returns null after logging the reason, and run treats null as "skip this command". A null
   * result is not an error for callers.
   */
  private suspend fun createExecutionContext(module: Module, command: String): RubyScriptExecutionContext? {
    val sdk = RModuleUtil.getInstance().findRubySdkForModule(module)
    if (sdk == null) {
      logger.warn("Cannot run `rbs collection $command`; unable to find a Ruby SDK for $module")
      return null
    }

    // The lookup runs under a read action. The lockfile itself is discarded, and only the root
    // half of the pair becomes the working directory.
    val (_, workingDirectory) = readAction { BundlerUtil.getGemfileLockWithRoot(module) }
      ?: run {
        logger.warn("Cannot run `rbs collection $command`; unable to find a working directory for $module")
        return null
      }

    val configPath = RbsCollectionLibraryUtil.getRbsCollectionConfigPath(project, module)
    // For "install" this gives `--collection <absolute config path> collection install`. The
    // global option comes before the subcommand.
    val arguments = listOf(
      "--collection", configPath.toAbsolutePath().toString(),
      "collection", command,
    )
    return RubyScriptExecutionContext.create(
      RubyGemExecutionContext.create(sdk, "rbs")
        .withModule(module)
        .withArguments(arguments)
        .withWorkingDir(workingDirectory)
    )
  }

  @RequiresBackgroundThread
  private suspend fun run(module: Module, command: String) {
    val executionContext = createExecutionContext(module, command) ?: return

    val output = try {
      RubyBackgroundScriptRunner(executionContext).run()
    }
    catch (e: ExecutionException) {
      // Only the message is logged, not the stack trace, and the refresh is skipped.
      logger.warn(e.message)
      return
    }

    // Refresh only when the process reached an exit code and was not cancelled. The refresh is
    // asynchronous and recursive, and it reloads children.
    if (output.isExitCodeSet && !output.isCancelled) {
      // Refresh the contents of newly created directories
      RbsCollectionLibraryUtil.findRbsCollectionLibraryRoot(project, module)?.let {
        VfsUtil.markDirtyAndRefresh(true, true, true, it)
      }
    }
  }
}
