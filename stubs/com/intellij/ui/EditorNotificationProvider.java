// Stand-in for the IntelliJ Platform's EditorNotificationProvider: only what this plugin calls.
package com.intellij.ui;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.util.function.Function;

public interface EditorNotificationProvider {
  ExtensionPointName<EditorNotificationProvider> EP_NAME = ExtensionPointName.create("com.intellij.editorNotificationProvider");

  /** A factory of the banner shown above the file's editors, or null when there is none. */
  @Nullable Function<? super FileEditor, ? extends JComponent> collectNotificationData(@NotNull Project project,
                                                                                       @NotNull VirtualFile file);
}
