// Stand-in for the IntelliJ Platform's Project: only what this plugin calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
  String DIRECTORY_STORE_FOLDER = ".idea";

  @NotNull String getName();

  @Nullable String getBasePath();

  @Nullable VirtualFile getBaseDir();

  @Nullable String getPresentableUrl();

  @Nullable String getProjectFilePath();

  @NotNull String getLocationHash();

  boolean isOpen();

  boolean isInitialized();

  boolean isDefault();
}
