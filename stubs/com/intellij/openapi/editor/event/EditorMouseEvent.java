// Stand-in for the IntelliJ Platform's EditorMouseEvent: only what this plugin calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

import java.awt.event.MouseEvent;

public class EditorMouseEvent {
  private final Editor myEditor;
  private final MouseEvent myMouseEvent;

  public EditorMouseEvent(@NotNull Editor editor, @NotNull MouseEvent mouseEvent) {
    myEditor = editor;
    myMouseEvent = mouseEvent;
  }

  public @NotNull Editor getEditor() {
    return myEditor;
  }

  public @NotNull MouseEvent getMouseEvent() {
    return myMouseEvent;
  }
}
