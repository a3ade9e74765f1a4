/*
 * Holds a parsed collection config, made of a path plus a list of gems, each with a name, a
 * version and a source kind, and turns it to and from bytes for the platform's persisted per-file
 * data. The save and read methods of DATA_EXTERNALIZER must walk the fields in the same order:
 * path, entry count, then name, version and source for each entry.
 */
package com.intellij.lang.ruby.rbs.tools.collection

import com.intellij.util.io.DataExternalizer
import java.io.DataInput
import java.io.DataOutput

data class RbsCollectionConfig(
  val path: String,
  val gemEntries: List<GemEntry>,
) {
  fun path(): String = path
  fun gemEntries(): List<GemEntry> = gemEntries

  data class GemEntry(
    val name: String,
    val version: String,
    val source: Source,
  ) {
    fun name(): String = name
    fun version(): String = version
    fun source(): Source = source

    enum class Source {
      GIT, RUBYGEMS, STDLIB;

      companion object {
        /**
         * Matches constant names case-insensitively, so "git" or "Git" both give GIT, and any
         * other text gives null.
         */
        fun find(name: String): Source? = entries.find { it.name.equals(name, ignoreCase = true) }
      }
    }
  }

  companion object {
    val DATA_EXTERNALIZER: DataExternalizer<RbsCollectionConfig> = object : DataExternalizer<RbsCollectionConfig> {
      override fun save(out: DataOutput, config: RbsCollectionConfig) {
        val (path, gemEntries) = config
        out.writeUTF(path)
        out.writeInt(gemEntries.size)
        for ((name, version, source) in gemEntries) {
          out.writeUTF(name)
          out.writeUTF(version)
          // Stores the enum constant's name, which read turns back with valueOf, so renaming a
          // constant makes earlier stored bytes fail to read.
          out.writeUTF(source.name)
        }
      }

      override fun read(`in`: DataInput): RbsCollectionConfig {
        val path = `in`.readUTF()

        val gemEntries = mutableListOf<GemEntry>()
        val gemEntriesSize = `in`.readInt()
        repeat(gemEntriesSize) {
          val name = `in`.readUTF()
          val version = `in`.readUTF()
          val source = GemEntry.Source.valueOf(`in`.readUTF())
          gemEntries.add(GemEntry(name, version, source))
        }

        return RbsCollectionConfig(path, gemEntries)
      }
    }

    /**
     * Result used when there is no file or no readable YAML map.
     */
    val EMPTY: RbsCollectionConfig = RbsCollectionConfig(DEFAULT_CONFIG_PATH, listOf())
  }
}
