/*
 * Widens the resolve scope of Ruby files so their references can reach RBS signature files. Files
 * under the rubystubs root get the directories of their SDK's rbs gems, or the SDK's rubysigs
 * directory when no gem is found. Files in a module get that module's rubysigs scope. Any other
 * Ruby file gets every project file in the RBS language.
 */
package com.intellij.lang.ruby.rbs.ruby.model.psi

import com.intellij.lang.LanguageMatcher
import com.intellij.lang.ruby.rbs.ruby.project.RbsRubysigsLibraryUtil
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.psi.ResolveScopeEnlarger
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.GlobalSearchScopes
import com.intellij.psi.search.PsiSearchScopeUtil
import com.intellij.psi.search.SearchScope
import com.intellij.ruby.rbs.common.RbsLanguage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex
import com.intellij.workspaceModel.ide.impl.legacyBridge.sdk.SdkBridgeImpl
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

class RbsRubyResolveScopeEnlarger : ResolveScopeEnlarger() {
  override fun getAdditionalResolveScope(file: VirtualFile, project: Project): SearchScope? {
    // Returning null leaves the resolve scope of non-Ruby files unchanged.
    if (file.fileType != RubyFileType.RUBY) return null

    val snapshot = WorkspaceModel.getInstance(project).currentSnapshot
    val path = file.fileSystem.getNioPath(file)

    if (path?.startsWith(RubySdkUtil.getRubystubsRoot()) == true) {
      // Looks up the workspace file set holding this stub file so that its owning SDK can be
      // found; without one there is nothing to widen.
      val fileSet = WorkspaceFileIndex.getInstance(project)
                      .findFileSet(file, true, true, true,
                                   true, true,
                                   true) ?: return null

      val sdk = SdkBridgeImpl.findSdk(snapshot, fileSet) ?: return null
      // The root directories of these gems become the search roots.
      val gems = RubyGemSearchService.getInstance().findGems(sdk, "rbs")
      val roots = gems.map { it.file }

      if (roots.isNotEmpty()) {
        // The true flag includes the subdirectories of each gem root.
        return GlobalSearchScopes.directoriesScope(project, true, *roots.toTypedArray())
      }
      else {
        // if no gems found, SDK rubysigs dir itself has .rbs files, return their scope
        val rubysigsDir = RubySdkUtil.getRubysigsDir(sdk)
        // Gives null when the directory is not found in the virtual file system.
        return VfsUtil.findFile(rubysigsDir, false)?.let { GlobalSearchScopes.directoryScope(project, it, true) }
      }
    }

    // try to search included modules first
    val module = ModuleUtilCore.findModuleForFile(file, project)
    if (module != null) {
      return RbsRubysigsLibraryUtil.getRubysigsSearchScope(project, module)
    }
    // ruby files outside modules
    return PsiSearchScopeUtil.restrictScopeToFileLanguage(project, GlobalSearchScope.allScope(project),
                                                          LanguageMatcher.match(RbsLanguage.getInstance()))
  }
}
