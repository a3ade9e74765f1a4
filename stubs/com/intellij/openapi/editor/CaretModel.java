// Stand-in for the IntelliJ Platform's CaretModel: only what this plugin calls.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);
}
