/*
 * Finds directories of RBS signature files for a Ruby module, and builds a search scope over them.
 * The root comes from an "rbs" gem found for the module if there is one; otherwise it is the
 * rubysigs directory of the Ruby SDK. The core, core/rbs/unnamed and stdlib helpers look up
 * subdirectories under that root. The scope method adds RBS collection library entities from the
 * workspace model. Each lookup returns null when the root or subdirectory is missing.
 */
package com.intellij.lang.ruby.rbs.ruby.project

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionConfig
import com.intellij.lang.ruby.rbs.tools.collection.workspace.storage.RbsCollectionLibraryEntity
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.GlobalSearchScopes
import com.intellij.psi.search.SearchScope
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

object RbsRubysigsLibraryUtil {
  private const val STDLIB_DIR = "stdlib"
  private const val CORE_DIR = "core"
  private const val CORE_RBS_UNNAMED_DIR = "core/rbs/unnamed"

  @JvmStatic
  fun getRbsLibraryRoot(project: Project, module: Module?): VirtualFile? {
    // With a null module there is no gem lookup, so the root always comes from the project's Ruby
    // SDK.
    val rbsGem = if (module != null) {
      RubyProjectGemSearchService.findGem(module, "rbs")
    }else {
      null
    }
    if (rbsGem != null) {
      return rbsGem.getFile()
    }
    val sdk = RubySdkUtil.findRubySdk(project) ?: return null
    return VirtualFileManager.getInstance().findFileByNioPath(RubySdkUtil.getRubysigsDir(sdk))
  }
  @JvmStatic
  fun getRbsLibraryRoot(module: Module, sdk: Sdk): VirtualFile? {
    val rbsGem = RubyProjectGemSearchService.findGem(module, "rbs")
    if (rbsGem != null) {
      return rbsGem.getFile()
    }

    return VirtualFileManager.getInstance().findFileByNioPath(RubySdkUtil.getRubysigsDir(sdk)) ?: return null
  }

  @JvmStatic
  fun getRbsCoreLibraryRoot(project: Project, module: Module?): VirtualFile? {
    val rubySignaturesRoot = getRbsLibraryRoot(project, module)
    return rubySignaturesRoot?.findChild(CORE_DIR)
  }

  @JvmStatic
  fun getRbsCoreLibraryRoot(module: Module, sdk: Sdk): VirtualFile? {
    val rubySignaturesRoot = getRbsLibraryRoot(module, sdk)
    return rubySignaturesRoot?.findChild(CORE_DIR)
  }

  @JvmStatic
  fun getRbsCoreRbsUnnamedLibraryRoot(project: Project, module: Module?): VirtualFile? {
    val rubySignaturesRoot = getRbsLibraryRoot(project, module)
    return rubySignaturesRoot?.findFileByRelativePath(CORE_RBS_UNNAMED_DIR)
  }

  @JvmStatic
  fun getRbsStdlibLibraryRoot(project: Project, module: Module?): VirtualFile? {
    val rubySignaturesRoot = getRbsLibraryRoot(project, module)
    return rubySignaturesRoot?.findChild(STDLIB_DIR)
  }

  @JvmStatic
  fun getRbsStdlibLibraryRoot(module: Module, sdk: Sdk): VirtualFile? {
    val rubySignaturesRoot = getRbsLibraryRoot(module, sdk)
    return rubySignaturesRoot?.findChild(STDLIB_DIR)
  }

  @JvmStatic
  fun getRubysigsSearchScope(project: Project, module: Module): SearchScope? {
    // Returns null as soon as the module has any rbs gem, and also returns null when the module
    // has no Ruby SDK.
    val gems = RubyProjectGemSearchService.findGems(module, "rbs")
    if(!gems.isEmpty()){
      return null
    }

    val sdk = RubySdkUtil.findRubySdk(module) ?: return null

    // Only collection entities whose module id name equals this module's name count.
    val rbsCollectionEntities = WorkspaceModel.getInstance(project).currentSnapshot.entities(RbsCollectionLibraryEntity::class.java)
      .filter { it.moduleId.name == module.name }
    // With no collection entities for the module, the scope is the whole signatures root, core and
    // stdlib included, searched recursively.
    if (rbsCollectionEntities.none()){
      val rubySignaturesRoot = getRbsLibraryRoot(module, sdk) ?: return null
      return GlobalSearchScopes.directoryScope(project, rubySignaturesRoot, true)
    }

    // Once collection entities exist, the base scope shrinks to the core directory; stdlib
    // directories are added only when a collection lists them.
    val rubySignaturesRoot = getRbsCoreLibraryRoot(module, sdk) ?: return null
    val signatureSearchScope: GlobalSearchScope = GlobalSearchScopes.directoryScope(project, rubySignaturesRoot, true)

    val rubySignaturesStdlibLibraryRoot = getRbsStdlibLibraryRoot(module, sdk) ?: return signatureSearchScope

    val specificRbsScopeFiles = mutableListOf<VirtualFile>()
    // Entity roots whose virtual file cannot be resolved are skipped.
    specificRbsScopeFiles.addAll(rbsCollectionEntities.mapNotNull { it.root.virtualFile })
    specificRbsScopeFiles.addAll(
      rbsCollectionEntities.flatMap { it.config.gemEntries() }
        .mapNotNull {
          // Only gem entries with the STDLIB source map to a directory, for example name "json"
          // and version "2.0" give stdlib/json/2.0. Entries from other sources, or paths that do
          // not exist, are dropped.
          if (it.source() == RbsCollectionConfig.GemEntry.Source.STDLIB) {
            return@mapNotNull rubySignaturesStdlibLibraryRoot.findFileByRelativePath("${it.name()}/${it.version()}")
          }
          else {
            return@mapNotNull null
          }
        }
    )

    if (specificRbsScopeFiles.isEmpty()) {
      return signatureSearchScope
    }

    // The extra directories are also searched recursively and joined to the core scope.
    return signatureSearchScope.union(
      GlobalSearchScopes.directoriesScope(
        project, true, *specificRbsScopeFiles.toTypedArray()
      )
    )
  }
}
