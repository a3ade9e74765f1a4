/*
 * Adds a Puppet module type to the Ruby module wizard. The builder and its options step share one
 * PuppetWizardSettings instance: an SDK listener keeps its SDK current, the options step fills in
 * the rest, and createModule reads both afterwards. createModule first builds the Ruby module,
 * then makes sure the puppet gem is on the SDK and lays out the Puppet module in the first content
 * root.
 */
package com.intellij.lang.puppet.ruby.java.ide.project.idea;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.lang.puppet.PuppetBundle;
import com.intellij.lang.puppet.PuppetIcons;
import com.intellij.lang.puppet.rubyShared.CreatePuppetModuleHelper;
import com.intellij.lang.puppet.rubyShared.PuppetWizardSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleWithNameAlreadyExists;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;

import org.jdom.JDOMException;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallProcessOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;
import org.jetbrains.plugins.ruby.java.module.RubyModuleBuilder;

final class PuppetModuleBuilder extends RubyModuleBuilder {
  private static final String BUILDER_ID = "Puppet";
  private final PuppetWizardSettings myLocalSettings = new PuppetWizardSettings();

  PuppetModuleBuilder() {
    // Copies the builder's effective SDK into the shared settings on every SDK change, so
    // createModule sees the SDK chosen last, not the one present at construction.
    addSdkChangedListener(() -> myLocalSettings.setSdk(getEffectiveSdk()));
  }

  @NonNls
  @NotNull
  @Override
  public String getBuilderId() {
    return BUILDER_ID;
  }

  @Override
  public String getPresentableName() {
    return PuppetBundle.message("puppet.project.puppet.module");
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public String getParentGroup() {
    // Calls the Ruby builder's name rather than this class's, so the Puppet entry is grouped under
    // the Ruby node in the wizard tree.
    return super.getPresentableName();
  }

  @Override
  public ModuleWizardStep[] createWizardSteps(@NotNull final WizardContext wizardContext, @NotNull ModulesProvider modulesProvider) {
    // No extra steps are added; all Puppet options come from the single custom options step below.
    return ModuleWizardStep.EMPTY_ARRAY;
  }

  @NotNull
  @Override
  public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
    // Passes the same settings object that createModule reads later, so values entered in the step
    // reach module creation.
    return new PuppetModuleBuilderOptions(context, myLocalSettings, parentDisposable);
  }

  @Override
  public Icon getNodeIcon() {
    return PuppetIcons.PuppetLogo;
  }

  @NotNull
  @Override
  public Module createModule(@NotNull final ModifiableModuleModel moduleModel)
    throws InvalidDataException, IOException, ModuleWithNameAlreadyExists, JDOMException, ConfigurationException {

    Module module = super.createModule(moduleModel);

    final ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
    VirtualFile[] moduleRoots = moduleRootManager.getContentRoots();

    // A module with no content roots gets no Puppet layout and no gem check; it stays a plain Ruby
    // module.
    if (moduleRoots.length > 0) {
      Sdk sdk = myLocalSettings.getSdk();
      // Without an SDK there is nowhere to look up or install gems, so the Ruby module is returned
      // unchanged.
      if (sdk == null) {
        return module;
      }

      List<GemInfo> filteredList = RubyGemSearchService.getInstance().findGems(sdk, "puppet");
      // Only whether any match exists matters; getFirstItem yields null for an empty result.
      GemInfo puppetGem = ContainerUtil.getFirstItem(filteredList);
      if (puppetGem == null) {
        // Installs any version of puppet in the background, skipping docs. The install runs
        // asynchronously, so the layout below is created without waiting for it.
        GemInstallUtil.installGemsInBackground(sdk,
                                               module,
                                               GemDependency.anyAsList("puppet"),
                                               new GemInstallCommandOptions().withNoDocument(),
                                               new GemInstallProcessOptions(new HashMap<>()).withAsynchronousGemSync().withShowingErrors());
      }

      // With several content roots, only the first one receives the Puppet files.
      CreatePuppetModuleHelper.createModule(module, moduleRoots[0], myLocalSettings.getFullQualifiedName());
    }

    return module;
  }
}
