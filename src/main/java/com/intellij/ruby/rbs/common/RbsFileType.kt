/*
 * Registers files with the rbs extension as RBS language files, named "RBS" and shown with
 * RBS_FILE_ICON.
 */
package com.intellij.ruby.rbs.common

import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

object RbsFileType : LanguageFileType(RbsLanguage.getInstance()) {
  override fun getName(): String = "RBS"

  override fun getDescription(): String = "RBS"

  override fun getDefaultExtension(): String = "rbs"

  override fun getIcon(): Icon = RbsIcons.RBS_FILE_ICON
}
