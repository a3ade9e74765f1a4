/*
 * Turns a YAML config file into an RbsCollectionConfig and caches the result for each project.
 * Both public getConfig overloads find the matching PSI and virtual file and then share one
 * private lookup. That lookup caches on the PSI file and reads from a virtual-file gist. The gist
 * persists the parsed value through the externalizer and parses the file again with the
 * companion's getConfig when the file changes. Parsing is lenient: bad YAML gives EMPTY, and
 * malformed gem entries are dropped.
 */
package com.intellij.lang.ruby.rbs.tools.collection

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.readText
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.gist.GistManager
import com.intellij.util.text.nullize
import kotlin.jvm.JvmStatic
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
import org.yaml.snakeyaml.error.YAMLException

@Service(Service.Level.PROJECT)
class RbsCollectionConfigService(private val project: Project) {
  fun getConfig(file: PsiFile): RbsCollectionConfig {
    val virtualFile = file.virtualFile ?: return RbsCollectionConfig.EMPTY
    return getConfig(file, virtualFile)
  }

  fun getConfig(virtualFile: VirtualFile): RbsCollectionConfig {
    val file = PsiManager.getInstance(project).findFile(virtualFile) ?: return RbsCollectionConfig.EMPTY
    return getConfig(file, virtualFile)
  }

  private fun getConfig(
    dataHolder: UserDataHolder,
    file: VirtualFile,
  ): RbsCollectionConfig {
    // The cached value depends on the virtual file, so an edit to the file invalidates it and the
    // next call reads the gist again.
    return CachedValuesManager.getManager(project).getCachedValue(dataHolder) {
      val fileData = CONFIG_GIST.getFileData(project, file)
      CachedValueProvider.Result.create(fileData, file)
    }
  }

  companion object {
    private val CONFIG_GIST by lazy {
      // The gist is keyed by the class name with version 1, and the version has to change whenever
      // the externalizer's byte layout changes, or stale stored data gets read with the new
      // layout.
      GistManager.getInstance().newVirtualFileGist(
        RbsCollectionConfigService::class.java.name,
        1,
        RbsCollectionConfig.DATA_EXTERNALIZER
      ) { _, file -> getConfig(file) }
    }

    @JvmStatic
    fun getInstance(project: Project): RbsCollectionConfigService = project.service()

    private val logger = Logger.getInstance(RbsCollectionConfigService::class.java)

    private fun getConfig(file: VirtualFile): RbsCollectionConfig {
      val tree = readFileTree(file) ?: return RbsCollectionConfig.EMPTY
      // A missing, non-string, empty or whitespace-only path falls back to DEFAULT_CONFIG_PATH.
      val path = (tree["path"] as? String)?.nullize(nullizeSpaces = true) ?: DEFAULT_CONFIG_PATH
      val gems = (tree["gems"] as? List<*>) ?: emptyList<Any>()
      val gemEntries = buildList {
        // An entry is kept only if name, version, source and source type are all present with the
        // right types and the type matches a Source. For example, an entry with source type
        // "local" is skipped.
        for (gem in gems.filterIsInstance<Map<*, *>>()) {
          val name = gem["name"] as? String ?: continue
          val version = gem["version"] as? String ?: continue
          val sourceMap = gem["source"] as? Map<*, *> ?: continue
          val type = sourceMap["type"] as? String ?: continue
          val source = RbsCollectionConfig.GemEntry.Source.find(type) ?: continue
          add(RbsCollectionConfig.GemEntry(name, version, source))
        }
      }
      return RbsCollectionConfig(path, gemEntries)
    }

    private fun readFileTree(file: VirtualFile): Map<*, *>? {
      return try {
        // SafeConstructor limits loading to standard YAML types. A document whose top level is not
        // a map yields null here, so the caller returns EMPTY.
        val yaml = Yaml(SafeConstructor(LoaderOptions()))
        yaml.load(file.readText()) as? Map<*, *>
      }
      catch (e: YAMLException) {
        // YAML parse errors are logged and treated as having no config.
        logger.warn(e)
        null
      }
    }
  }
}
