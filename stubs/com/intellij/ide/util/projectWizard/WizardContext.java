// Stand-in for the IntelliJ Platform's WizardContext: what the new-module wizard has chosen so far.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WizardContext {
  private final Project myProject;
  private String myProjectName;
  private String myProjectFileDirectory;
  private Sdk myProjectJdk;

  /** @param project the project a module is added to, or null when a new project is created */
  public WizardContext(@Nullable Project project) {
    myProject = project;
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  public boolean isCreatingNewProject() {
    return myProject == null;
  }

  public @Nullable String getProjectName() {
    return myProjectName;
  }

  public void setProjectName(@Nullable String projectName) {
    myProjectName = projectName;
  }

  public @NotNull String getProjectFileDirectory() {
    if (myProjectFileDirectory != null) return myProjectFileDirectory;
    String base = myProject != null ? myProject.getBasePath() : null;
    return base != null ? base : System.getProperty("user.dir");
  }

  public void setProjectFileDirectory(@Nullable String directory) {
    myProjectFileDirectory = directory;
  }

  public @Nullable Sdk getProjectJdk() {
    return myProjectJdk;
  }

  public void setProjectJdk(@Nullable Sdk sdk) {
    myProjectJdk = sdk;
  }
}
