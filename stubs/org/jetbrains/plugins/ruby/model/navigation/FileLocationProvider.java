// Stand-in for the Ruby plugin's FileLocationProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.TextWithIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Names the location (a library, an SDK...) of files outside the project content; used in target presentations. */
public interface FileLocationProvider {
  ExtensionPointName<FileLocationProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.fileLocationProvider");

  @Nullable TextWithIcon getFileLocation(@NotNull Project project, @NotNull VirtualFile file);
}
