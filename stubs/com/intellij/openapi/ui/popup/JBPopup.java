// Stand-in for the IntelliJ Platform's JBPopup: only what this plugin calls.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public interface JBPopup {
  void showInBestPositionFor(@NotNull Editor editor);
}
