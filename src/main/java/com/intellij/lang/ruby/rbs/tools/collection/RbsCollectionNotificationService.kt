/*
 * Project service that decides whether to suggest installing the rbs gem for RBS collection
 * management, and shows that suggestion. Callers are expected to check shouldNotifyInstallGem
 * first, as MyService does, because notifyInstallGem shows the notification unconditionally. The
 * gem requirement shown comes from RBS_COLLECTION_LIBRARY_DEPENDENCY.
 */
package com.intellij.lang.ruby.rbs.tools.collection

import com.intellij.lang.ruby.rbs.RbsSupport
import com.intellij.lang.ruby.rbs.settings.RbsLanguageSettings
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.ruby.rbs.common.RbsBundle
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

@Service(Service.Level.PROJECT)
class RbsCollectionNotificationService(private val project: Project) {
  // Collection management is wanted for a bundled module, but the SDK lacks a recent enough rbs gem
  fun shouldNotifyInstallGem(): Boolean {
    // No notification is needed while collection management is off, or when the project already
    // uses the rbs gem explicitly.
    if (!RbsLanguageSettings.getInstance(project).isCollectionManagementEnabled || RbsSupport.isRbsGemExplicitlyUsedInProject(project)) {
      return false
    }
    val moduleUtil = RModuleUtil.getInstance()
    // Returns true as soon as one Ruby module qualifies. Modules without a Ruby SDK or without a
    // Gemfile.lock are skipped, and the check fails for a module whose SDK already has a gem
    // matching the dependency.
    return moduleUtil.getAllModulesWithRubySupport(project).any { module ->
      val sdk = moduleUtil.findRubySdkForModule(module)
      sdk != null && BundlerUtil.getGemfileLock(module) != null &&
      RubyGemSearchUtil.findGem(null, sdk, RbsCollectionSupport.RBS_COLLECTION_LIBRARY_DEPENDENCY) == null
    }
  }

  fun notifyInstallGem() {
    val dependency = RbsCollectionSupport.RBS_COLLECTION_LIBRARY_DEPENDENCY
    // The message gets the requirement as the operator and the version joined by a space.
    Notification(NOTIFICATION_GROUP, RbsBundle.message("rbs.collection.notification.install.gem", "${dependency.operator} ${dependency.version}"),
                 NotificationType.INFORMATION).notify(project)
  }

  companion object {
    private const val NOTIFICATION_GROUP = "rbs.collection"

    @JvmStatic
    fun getInstance(project: Project): RbsCollectionNotificationService = project.service()
  }
}
