/*
 * Default file and directory names, visible across this module, for the RBS collection tooling.
 */
package com.intellij.lang.ruby.rbs.tools.collection

internal const val DEFAULT_CONFIG_FILENAME = "rbs_collection.yaml"
internal const val DEFAULT_CONFIG_LOCK_FILENAME = "rbs_collection.lock.yaml"
internal const val DEFAULT_CONFIG_PATH = ".gem_rbs_collection"
internal const val DEFAULT_CACHE_PATH = "rbs_collection"
