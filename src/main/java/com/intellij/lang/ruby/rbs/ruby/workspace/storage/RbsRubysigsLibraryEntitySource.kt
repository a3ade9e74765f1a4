/*
 * Single shared source that signature library entities can be tagged with.
 */
package com.intellij.lang.ruby.rbs.ruby.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource

object RbsRubysigsLibraryEntitySource : EntitySource
