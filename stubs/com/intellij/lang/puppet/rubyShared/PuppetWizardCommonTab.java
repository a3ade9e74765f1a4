// Stand-in for the Puppet plugin's PuppetWizardCommonTab: the wizard's module fields, bound to the settings, with validation.
package com.intellij.lang.puppet.rubyShared;

import com.intellij.lang.puppet.PuppetBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.observable.properties.GraphProperty;
import com.intellij.openapi.observable.properties.PropertyGraph;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.DialogPanel;
import com.intellij.openapi.ui.ValidationInfo;
import org.jetbrains.annotations.NotNull;

public final class PuppetWizardCommonTab {
  private final DialogPanel myMainPanel = new DialogPanel();

  public PuppetWizardCommonTab(@NotNull PropertyGraph propertyGraph,
                               @NotNull GraphProperty<String> projectName,
                               @NotNull GraphProperty<String> projectLocation,
                               @NotNull GraphProperty<Sdk> rubySdk,
                               @NotNull PuppetWizardSettings settings,
                               boolean isCreatingNewProject,
                               @NotNull Disposable parentDisposable) {
    setFullName(settings, projectName.get());
    settings.setSdk(rubySdk.get());
    projectName.afterChange(name -> setFullName(settings, name));
    rubySdk.afterChange(settings::setSdk);
    myMainPanel.addValidator(() -> settings.getModuleName().matches("[a-z][a-z0-9_]*")
                                   ? null : new ValidationInfo(PuppetBundle.message("puppet.wizard.error.module.name")));
    myMainPanel.addValidator(() -> settings.getAuthor().matches("[A-Za-z0-9]+")
                                   ? null : new ValidationInfo(PuppetBundle.message("puppet.wizard.error.author")));
  }

  /** The name is the module's Forge name, {@code author-name}. */
  private static void setFullName(@NotNull PuppetWizardSettings settings, @NotNull String fullName) {
    int dash = fullName.indexOf('-');
    settings.setAuthor(dash < 0 ? "" : fullName.substring(0, dash));
    settings.setModuleName(fullName.substring(dash + 1));
  }

  public @NotNull DialogPanel getMainPanel() {
    return myMainPanel;
  }
}
