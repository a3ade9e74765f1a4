/*
 * Keeps the workspace model's library entity for the Ruby SDK's bundled rubysigs signatures in
 * step with the project. refresh starts refreshImpl on the service's coroutine scope. refreshImpl
 * builds a fresh storage and adds at most one entity, built from the SDK's rubysigs directory. It
 * then swaps every entity tagged with RbsRubysigsLibraryEntitySource for that storage's contents.
 * The entity's roots are the rubysigs root's immediate subdirectories, and it records the trimmed
 * text of its .rbs-version and .ruby-version files.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.sync

import com.intellij.lang.ruby.rbs.RbsSupport
import com.intellij.lang.ruby.rbs.ruby.workspace.storage.RbsRubysigsLibraryEntityBuilder
import com.intellij.lang.ruby.rbs.ruby.workspace.storage.createRbsRubysigsLibraryEntity
import com.intellij.lang.ruby.rbs.ruby.workspace.storage.RbsRubysigsLibraryEntitySource
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.readText
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.platform.workspace.storage.MutableEntityStorage
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

@VisibleForTesting
@Service(Service.Level.PROJECT)
class RbsRubysigsLibraryManager(private val project: Project, private val cs: CoroutineScope) {

  /**
   * Returns before any work is done; the model update happens later inside cs.
   */
  fun refresh() {
    cs.launch {
      refreshImpl()
    }
  }

  /**
   * Returns null when the project is disposed, uses the rbs gem, or has no Ruby SDK; these checks
   * read project state, so they run under a read action.
   */
  private suspend fun createRubysigsLibraryEntity(project: Project): RbsRubysigsLibraryEntityBuilder? {
    // The bundled signatures are only used when the project doesn't depend on the rbs gem
    val sdk = readAction {
      if (!project.isDisposed && !RbsSupport.isRbsGemUsedInProject(project)) {
        RubySdkUtil.findRubySdk(project)
      }
      else {
        null
      }
    } ?: return null

    return createRubysigsLibraryEntity(project, sdk)
  }

  internal suspend fun createRubysigsLibraryEntity(project: Project, sdk: Sdk): RbsRubysigsLibraryEntityBuilder? {
    val rubysigsDir = RubySdkUtil.getRubysigsDir(sdk)
    return createRubysigsLibraryEntity(project, rubysigsDir)
  }

  /**
   * Returns null when the path has no VirtualFile; only direct child directories become roots, so
   * plain files such as the version files are skipped.
   */
  private suspend fun createRubysigsLibraryEntity(project: Project, rubysigsPath: Path): RbsRubysigsLibraryEntityBuilder? {
    val root = VirtualFileManager.getInstance().findFileByNioPath(rubysigsPath)
    if (root == null) {
      return null
    }

    val virtualFileUrlManager = project.serviceAsync<WorkspaceModel>().virtualFileUrlManager

    val roots = root.children.asSequence()
      .filter { it.isDirectory }
      .map { it.toVirtualFileUrl(virtualFileUrlManager) }
      .toList()

    val rbsVersion = readFile(root, ".rbs-version")
    val rubyVersion = readFile(root, ".ruby-version")

    return createRbsRubysigsLibraryEntity(roots, RbsRubysigsLibraryEntitySource) {
      usedRbsVersion = rbsVersion
      usedRubyVersion = rubyVersion
    }
  }

  /**
   * A missing file or an IOException gives null, with the exception logged at debug level; UTF-8
   * is set only when no charset is set, so an explicit charset is kept.
   */
  private suspend fun readFile(root: VirtualFile, fileName: String): String? {
    try {
      val file = root.findChild(fileName) ?: return null
      if (!file.isCharsetSet) {
        file.charset = StandardCharsets.UTF_8
      }
      return withContext(Dispatchers.IO) { file.readText().trim() }
    }
    catch (e: IOException) {
      logger.debug(e)
      return null
    }
  }

  private suspend fun refreshImpl() {
    // Building in separate storage keeps the file reads outside the model.update lambda.
    val builder = MutableEntityStorage.create()
    createRubysigsLibraryEntity(project)?.let {
      builder.addEntity(it)
    }
    // An empty snapshot is still applied, so replaceBySource removes a stale rubysigs entity when
    // none is built now.
    val snapshot = builder.toSnapshot()
    val model = project.serviceAsync<WorkspaceModel>()
    model.update("RbsRubysigsLibraryManager: refreshing bundled RBS library") { storage ->
      if (!project.isDisposed) {
        storage.replaceBySource({ it == RbsRubysigsLibraryEntitySource }, snapshot)
      }
    }
  }

  companion object {
    private val logger = Logger.getInstance(RbsRubysigsLibraryManager::class.java)

    fun getInstance(project: Project): RbsRubysigsLibraryManager = project.service()
  }
}
