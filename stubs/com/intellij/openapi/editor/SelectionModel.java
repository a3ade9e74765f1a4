// Stand-in for the IntelliJ Platform's SelectionModel: only what this plugin calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.Nullable;

public interface SelectionModel {
  boolean hasSelection();

  int getSelectionStart();

  int getSelectionEnd();

  @Nullable String getSelectedText();

  void setSelection(int startOffset, int endOffset);

  void removeSelection();
}
