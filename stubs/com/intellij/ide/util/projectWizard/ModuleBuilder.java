// Stand-in for the IntelliJ Platform's ModuleBuilder: a kind of module the new-module wizard creates.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleWithNameAlreadyExists;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.InvalidDataException;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public abstract class ModuleBuilder {
  public static final ExtensionPointName<ModuleBuilder> EP_NAME = ExtensionPointName.create("com.intellij.moduleBuilder");
  private String myName;
  private String myContentEntryPath;

  public @NotNull String getBuilderId() {
    // The class name serves as the id here, unlike the platform, which takes the builder id from
    // its module type.
    return getClass().getName();
  }

  public abstract String getPresentableName();

  public boolean isAvailable() {
    return true;
  }

  public @Nullable String getParentGroup() {
    return null;
  }

  public @Nullable Icon getNodeIcon() {
    return null;
  }

  public ModuleWizardStep[] createWizardSteps(@NotNull WizardContext wizardContext, @NotNull ModulesProvider modulesProvider) {
    return ModuleWizardStep.EMPTY_ARRAY;
  }

  public @Nullable ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
    return null;
  }

  public @Nullable String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    myName = name;
  }

  public @Nullable String getContentEntryPath() {
    return myContentEntryPath;
  }

  public void setContentEntryPath(@NotNull String path) {
    myContentEntryPath = path;
  }

  /** Creates the content directory and, in it, a module of this name (its type id is the builder id). */
  public @NotNull Module createModule(@NotNull ModifiableModuleModel moduleModel)
    throws InvalidDataException, IOException, ModuleWithNameAlreadyExists, JDOMException, ConfigurationException {
    if (myName == null || myContentEntryPath == null) throw new ConfigurationException("Module name and location are not set");
    Files.createDirectories(Path.of(myContentEntryPath));
    // The module file goes in the content directory as name.iml, and no root model or content
    // entry is set up, unlike the platform, which calls setupModule for the new module.
    return moduleModel.newModule(Path.of(myContentEntryPath, myName + ".iml").toString(), getBuilderId());
  }
}
