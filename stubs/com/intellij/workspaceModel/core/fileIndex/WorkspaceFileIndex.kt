// Stand-in for the IntelliJ Platform's WorkspaceFileIndex: the file sets the contributors register for the current
// entities, and the project SDK's library roots.
package com.intellij.workspaceModel.core.fileIndex

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import standin.LibraryRoots

@Service(Service.Level.PROJECT)
class WorkspaceFileIndex(private val project: Project) {
  private class FileSet(override val root: VirtualFile, override val kind: WorkspaceFileKind, val entity: WorkspaceEntity?,
                        override val data: WorkspaceFileSetData?) : WorkspaceFileSet

  private class Exclusion(val root: VirtualFile, val condition: (VirtualFile) -> Boolean, val entity: WorkspaceEntity)

  private class Registrar : WorkspaceFileSetRegistrar {
    val fileSets = ArrayList<FileSet>()
    val exclusions = ArrayList<Exclusion>()

    override fun registerFileSet(root: VirtualFileUrl, kind: WorkspaceFileKind, entity: WorkspaceEntity, customData: WorkspaceFileSetData?) {
      root.virtualFile?.let { fileSets.add(FileSet(it, kind, entity, customData)) }
    }

    override fun registerExclusionCondition(root: VirtualFileUrl, condition: (VirtualFile) -> Boolean, entity: WorkspaceEntity) {
      root.virtualFile?.let { exclusions.add(Exclusion(it, condition, entity)) }
    }
  }

  private fun register(): Registrar {
    val storage = WorkspaceModel.getInstance(project).currentSnapshot
    val registrar = Registrar()
    for (contributor in WorkspaceFileIndexContributor.EP_NAME.extensionList) {
      @Suppress("UNCHECKED_CAST")
      contributor as WorkspaceFileIndexContributor<WorkspaceEntity>
      for (entity in storage.entities(contributor.entityClass)) contributor.registerFileSets(entity, registrar, storage)
    }
    return registrar
  }

  /** Every file set the contributors register for the current workspace model, exclusions aside. */
  fun getFileSets(): List<WorkspaceFileSet> = register().fileSets

  /** Tells the folders (or files) the contributors' exclusion conditions exclude, for the current workspace model. */
  fun getExclusionFilter(): (VirtualFile) -> Boolean {
    val exclusions = register().exclusions
    return { file -> exclusions.any { VfsUtilCore.isAncestor(it.root, file, false) && it.condition(file) } }
  }

  /** The contributors' file sets and, for the other library roots, file sets of the project SDK. */
  private fun registerAll(): Registrar {
    val registrar = register()
    val sdk = ProjectRootManager.getInstance(project).projectSdk ?: return registrar
    val data = SdkRootData(sdk)
    for (root in ProjectFileIndex.getInstance(project).libraryRoots) {
      if (registrar.fileSets.none { it.root == root }) registrar.fileSets.add(FileSet(root, WorkspaceFileKind.EXTERNAL, null, data))
    }
    return registrar
  }

  /** The innermost file set of an included kind containing the file, or null. */
  fun findFileSet(file: VirtualFile, honorExclusion: Boolean, includeContentSets: Boolean, includeContentNonIndexableSets: Boolean,
                  includeExternalSets: Boolean, includeExternalSourceSets: Boolean, includeCustomKindSets: Boolean): WorkspaceFileSet? {
    val registrar = registerAll()
    return registrar.fileSets
      .filter {
        when (it.kind) {
          WorkspaceFileKind.CONTENT -> includeContentSets || includeContentNonIndexableSets
          WorkspaceFileKind.EXTERNAL -> includeExternalSets
          WorkspaceFileKind.EXTERNAL_SOURCE -> includeExternalSourceSets
          WorkspaceFileKind.CUSTOM -> includeCustomKindSets
        }
      }
      .filter { VfsUtilCore.isAncestor(it.root, file, false) }
      .filter { set -> !honorExclusion || registrar.exclusions.none { it.entity === set.entity && isExcluded(file, it) } }
      .maxByOrNull { it.root.path.length }
  }

  private fun isExcluded(file: VirtualFile, exclusion: Exclusion): Boolean {
    var current: VirtualFile? = file
    while (current != null && VfsUtilCore.isAncestor(exclusion.root, current, false)) {
      if (exclusion.condition(current)) return true
      current = current.parent
    }
    return false
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WorkspaceFileIndex = project.getService(WorkspaceFileIndex::class.java)
  }
}

/** Marks the file sets of an SDK's roots. */
internal class SdkRootData(val sdk: Sdk) : WorkspaceFileSetData

/** Gives the external file sets of the workspace model to the stand-in's library roots (registered in standin/host.xml). */
internal class WorkspaceLibraryRoots : LibraryRoots {
  override fun getLibraryRoots(project: Project): Collection<VirtualFile> =
    WorkspaceFileIndex.getInstance(project).getFileSets()
      .filter { it.kind == WorkspaceFileKind.EXTERNAL || it.kind == WorkspaceFileKind.EXTERNAL_SOURCE }
      .map { it.root }
}
