package com.intellij.lang.ruby.rbs.tools.collection.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource

/**
 * Singleton EntitySource, so every entity tagged with it shares one instance.
 */
object RbsCollectionLibraryEntitySource : EntitySource
