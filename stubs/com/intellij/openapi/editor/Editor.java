// Stand-in for the IntelliJ Platform's Editor: only what this plugin calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Editor extends UserDataHolder {
  @NotNull Document getDocument();

  @NotNull CaretModel getCaretModel();

  @NotNull SelectionModel getSelectionModel();

  @NotNull EditorHighlighter getHighlighter();

  @Nullable Project getProject();

  @Nullable VirtualFile getVirtualFile();

  boolean isViewer();

  boolean isDisposed();
}
