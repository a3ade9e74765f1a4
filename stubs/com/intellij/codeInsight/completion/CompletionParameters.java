// Stand-in for the IntelliJ Platform's CompletionParameters: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Where completion runs: {@code position} is the leaf at the caret in a copy of the file with the dummy identifier
 * inserted; {@code originalFile} is the file itself.
 */
public final class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final CompletionType myType;
  private final int myOffset;
  private final int myInvocationCount;
  private final Editor myEditor;

  public CompletionParameters(@NotNull PsiElement position, @NotNull PsiFile originalFile, @NotNull CompletionType type,
                              int offset, int invocationCount, @NotNull Editor editor) {
    myPosition = position;
    myOriginalFile = originalFile;
    myType = type;
    myOffset = offset;
    myInvocationCount = invocationCount;
    myEditor = editor;
  }

  public @NotNull PsiElement getPosition() {
    return myPosition;
  }

  public @NotNull PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public @NotNull CompletionType getCompletionType() {
    return myType;
  }

  /** The caret offset in the original file. */
  public int getOffset() {
    return myOffset;
  }

  /** 1 for the first explicit invocation, 2 for a repeated one. */
  public int getInvocationCount() {
    return myInvocationCount;
  }

  public @NotNull Editor getEditor() {
    return myEditor;
  }
}
