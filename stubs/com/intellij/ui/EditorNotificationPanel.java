// Stand-in for the IntelliJ Platform's EditorNotificationPanel: a banner above an editor (its text and status).
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JPanel;

public class EditorNotificationPanel extends JPanel {
  public enum Status {Info, Success, Warning, Error, Promo}

  private final Status myStatus;
  private String myText = "";

  public EditorNotificationPanel(@Nullable FileEditor fileEditor, @NotNull Status status) {
    myStatus = status;
  }

  /**
   * This stub only stores the text, while the platform's panel shows it in its label.
   */
  public @NotNull EditorNotificationPanel text(@NotNull String text) {
    myText = text;
    return this;
  }

  public @NotNull String getText() {
    return myText;
  }

  public @NotNull Status getStatus() {
    return myStatus;
  }
}
