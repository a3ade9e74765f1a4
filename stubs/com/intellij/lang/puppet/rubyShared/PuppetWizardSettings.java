// Stand-in for the Puppet plugin's PuppetWizardSettings: what the Puppet module wizard has set.
package com.intellij.lang.puppet.rubyShared;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PuppetWizardSettings {
  private String myAuthor = "";
  private String myModuleName = "";
  private Sdk mySdk;

  public @NotNull String getAuthor() {
    return myAuthor;
  }

  public void setAuthor(@NotNull String author) {
    myAuthor = author;
  }

  public @NotNull String getModuleName() {
    return myModuleName;
  }

  public void setModuleName(@NotNull String moduleName) {
    myModuleName = moduleName;
  }

  /** The Forge name of the module: {@code author-name}. */
  public @NotNull String getFullQualifiedName() {
    return myAuthor + "-" + myModuleName;
  }

  public @Nullable Sdk getSdk() {
    return mySdk;
  }

  public void setSdk(@Nullable Sdk sdk) {
    mySdk = sdk;
  }
}
