// Stand-in for the IntelliJ Platform's FileEditor: only what this plugin calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface FileEditor extends UserDataHolder {
  @NotNull VirtualFile getFile();

  default @NotNull String getName() {
    return "Text";
  }

  default boolean isValid() {
    return getFile().isValid();
  }
}
