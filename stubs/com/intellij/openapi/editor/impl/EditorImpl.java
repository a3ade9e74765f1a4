// Stand-in for the IntelliJ Platform's EditorImpl: only what this plugin calls.
package com.intellij.openapi.editor.impl;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.PlainTextParserDefinition;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A headless editor: a document with a caret and a selection, both kept inside the text. */
public final class EditorImpl extends UserDataHolderBase implements Editor {
  private final Project myProject;
  private final VirtualFile myFile;
  private final Document myDocument;
  private int myCaret;
  private int mySelectionStart;
  private int mySelectionEnd;
  private final TextEditor myFileEditor;

  public EditorImpl(@Nullable Project project, @Nullable VirtualFile file, @NotNull Document document) {
    myProject = project;
    myFile = file;
    myDocument = document;
    EditorImpl editor = this;
    myFileEditor = new TextEditor() {
      @Override
      public @NotNull Editor getEditor() {
        return editor;
      }

      @Override
      public @NotNull VirtualFile getFile() {
        return myFile;
      }

      @Override
      public <T> T getUserData(@NotNull com.intellij.openapi.util.Key<T> key) {
        return editor.getUserData(key);
      }

      @Override
      public <T> void putUserData(@NotNull com.intellij.openapi.util.Key<T> key, T value) {
        editor.putUserData(key, value);
      }
    };
  }

  public @NotNull TextEditor getFileEditor() {
    return myFileEditor;
  }

  private int clamp(int offset) {
    return Math.max(0, Math.min(offset, myDocument.getTextLength()));
  }

  @Override
  public @NotNull Document getDocument() {
    return myDocument;
  }

  @Override
  public @NotNull CaretModel getCaretModel() {
    // Each call returns a new caret view. Its offset is only clamped to the text, not shifted by
    // edits as the platform caret is.
    return new CaretModel() {
      @Override
      public int getOffset() {
        return myCaret = clamp(myCaret);
      }

      @Override
      public void moveToOffset(int offset) {
        myCaret = clamp(offset);
      }
    };
  }

  @Override
  public @NotNull SelectionModel getSelectionModel() {
    return new SelectionModel() {
      @Override
      public boolean hasSelection() {
        return clamp(mySelectionStart) < clamp(mySelectionEnd);
      }

      @Override
      public int getSelectionStart() {
        return hasSelection() ? clamp(mySelectionStart) : myCaret;
      }

      @Override
      public int getSelectionEnd() {
        return hasSelection() ? clamp(mySelectionEnd) : myCaret;
      }

      @Override
      public @Nullable String getSelectedText() {
        return hasSelection() ? myDocument.getText().substring(getSelectionStart(), getSelectionEnd()) : null;
      }

      @Override
      public void setSelection(int startOffset, int endOffset) {
        mySelectionStart = startOffset;
        mySelectionEnd = endOffset;
      }

      @Override
      public void removeSelection() {
        mySelectionStart = mySelectionEnd = 0;
      }
    };
  }

  /** Lexes the text with the lexer of the file's PSI language (a plain-text token when there is none). */
  @Override
  public @NotNull EditorHighlighter getHighlighter() {
    PsiFile file = myProject == null || myFile == null ? null : PsiManager.getInstance(myProject).findFile(myFile);
    ParserDefinition definition = file == null ? null : LanguageParserDefinitions.INSTANCE.forLanguage(file.getLanguage());
    if (definition == null) definition = new PlainTextParserDefinition();
    // A fresh highlighter is lexed from the current text on every call; the platform editor keeps
    // one highlighter that follows the document.
    return new LexerEditorHighlighter(definition.createLexer(myProject), myDocument.getImmutableCharSequence());
  }

  @Override
  public @Nullable Project getProject() {
    return myProject;
  }

  @Override
  public @Nullable VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public boolean isViewer() {
    // Always false here, while the platform editor can be created as a read-only viewer.
    return false;
  }

  @Override
  public boolean isDisposed() {
    return false;
  }
}
