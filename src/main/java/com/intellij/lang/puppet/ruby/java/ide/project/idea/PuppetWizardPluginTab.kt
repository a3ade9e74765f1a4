/*
 * Connects a shared Puppet wizard tab to the IntelliJ project wizard. It seeds observable name,
 * location and SDK properties from the WizardContext and passes them to PuppetWizardCommonTab,
 * which builds the panel. updateDataModel later writes the edited values back into the context.
 */
package com.intellij.lang.puppet.ruby.java.ide.project.idea

import com.intellij.ide.util.projectWizard.ProjectWizardUtil
import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.lang.puppet.rubyShared.PuppetWizardCommonTab
import com.intellij.lang.puppet.rubyShared.PuppetWizardSettings
import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.io.FileUtil
import org.jetbrains.plugins.ruby.gem.ui.refreshSdkIfNeeded
import javax.swing.JPanel

@Suppress("UnstableApiUsage")
class PuppetWizardPluginTab(private val myContext: WizardContext, myLocalSettings: PuppetWizardSettings, myParentDisposable: Disposable) {
  private val myPropertyGraph = PropertyGraph()
  /**
   * Read lazily on first access; without a context name, an "untitled"-based name not yet present
   * in the project file directory is used.
   */
  private val myProjectName = myPropertyGraph.lazyProperty { myContext.projectName ?: ProjectWizardUtil.findNonExistingFileName(myContext.projectFileDirectory, "untitled", "") }
  private val myProjectLocation = myPropertyGraph.lazyProperty { myContext.projectFileDirectory }
  private val myRubySdk = myPropertyGraph.lazyProperty { myContext.projectJdk }
  private val myGemWizardCommonTab =
    PuppetWizardCommonTab(myPropertyGraph, myProjectName, myProjectLocation, myRubySdk, myLocalSettings, myContext.isCreatingNewProject, myParentDisposable)

  /**
   * Kotlin runs initializers in declaration order, so this runs after the common tab is built.
   */
  init {
    myContext.refreshSdkIfNeeded()
  }

  /**
   * Cached so mainPanel and validate act on the same panel instance.
   */
  private val myMainPanel by lazy { myGemWizardCommonTab.mainPanel }
  val mainPanel: JPanel get() = myMainPanel

  fun validate(): List<ValidationInfo> = myMainPanel.validateAll()

  fun updateDataModel() {
    myContext.projectName = myProjectName.get()
    // The directory is the location with the name appended, e.g. "/work" and "demo" give
    // "/work/demo" on Unix.
    myContext.setProjectFileDirectory(FileUtil.join(myProjectLocation.get(), myProjectName.get()))
    myContext.projectJdk = myRubySdk.get()
  }
}
