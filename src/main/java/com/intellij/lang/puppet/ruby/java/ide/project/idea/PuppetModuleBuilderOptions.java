/*
 * Wizard step that shows PuppetWizardPluginTab and hands validation and data saving to it. The tab
 * edits the settings shared with the module builder, so updateDataModel is how the values entered
 * in the form reach module creation.
 */
package com.intellij.lang.puppet.ruby.java.ide.project.idea;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.lang.puppet.rubyShared.PuppetWizardSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

final class PuppetModuleBuilderOptions extends ModuleWizardStep {
  private final PuppetWizardPluginTab myTab;

  PuppetModuleBuilderOptions(@NotNull final WizardContext wizardContext,
                             @NotNull final PuppetWizardSettings settings,
                             @NotNull Disposable parentDisposable) {
    myTab = new PuppetWizardPluginTab(wizardContext, settings, parentDisposable);
  }

  @Override
  public boolean validate() throws ConfigurationException {
    // Any message returned by the tab blocks the step, and the parent check runs only when the tab
    // reports none.
    if (!myTab.validate().isEmpty()) return false;
    return super.validate();
  }

  public JComponent getComponent() {
    return myTab.getMainPanel();
  }

  public void updateDataModel() {
    // Writes the form values into the shared settings before the builder creates the module.
    myTab.updateDataModel();
  }
}
