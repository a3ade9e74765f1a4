// Stand-in for the IntelliJ Platform's InsertionContext: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * The state after an item was inserted: the inserted text spans start..tail; both follow later edits of the document
 * (the tail grows with text inserted right at it).
 */
public final class InsertionContext {
  private final PsiFile myFile;
  private final Editor myEditor;
  private final char myCompletionChar;
  private final int myStartOffset;
  private final int myTailOffset;
  private final long myStamp;

  public InsertionContext(@NotNull PsiFile file, @NotNull Editor editor, char completionChar, int startOffset, int tailOffset) {
    myFile = file;
    myEditor = editor;
    myCompletionChar = completionChar;
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
    myStamp = editor.getDocument().getModificationStamp();
  }

  public @NotNull PsiFile getFile() {
    return myFile;
  }

  public @NotNull Editor getEditor() {
    return myEditor;
  }

  public @NotNull Document getDocument() {
    return myEditor.getDocument();
  }

  public @NotNull Project getProject() {
    return myFile.getProject();
  }

  /** '\n' (Enter), '\t' (Tab, replace) or the typed char that chose the item. */
  public char getCompletionChar() {
    return myCompletionChar;
  }

  public int getStartOffset() {
    return follow(myStartOffset, false);
  }

  public int getTailOffset() {
    return follow(myTailOffset, true);
  }

  public void commitDocument() {
    PsiDocumentManager.getInstance(getProject()).commitDocument(getDocument());
  }

  private int follow(int offset, boolean greedyToRight) {
    if (!(getDocument() instanceof DocumentImpl document)) return offset;
    for (DocumentImpl.Edit edit : document.editsSince(myStamp)) {
      int start = edit.offset();
      int end = start + edit.oldLength();
      if (offset < start || offset == start && !greedyToRight) continue;
      offset = offset >= end ? offset + edit.newLength() - edit.oldLength() : greedyToRight ? start + edit.newLength() : start;
    }
    return offset;
  }
}
