// Stand-in for the Ruby plugin's gem.ui Kotlin helpers: only what this plugin calls.
package org.jetbrains.plugins.ruby.gem.ui

import com.intellij.ide.util.projectWizard.WizardContext
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdk

/** Gives the wizard the Ruby SDK found on the PATH when it has none yet. */
fun WizardContext.refreshSdkIfNeeded() {
  if (projectJdk == null) projectJdk = RubySdk.findOnPath()
}
