// Stand-in for the IntelliJ Platform's DocumentImpl: only what this plugin calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Text with line lookups, a modification stamp and the log of its edits (so PSI can follow an element over a reparse). */
public final class DocumentImpl extends UserDataHolderBase implements Document {
  private static final AtomicLong ourStamps = new AtomicLong();
  private final StringBuilder myText;
  private final List<Edit> myEdits = new ArrayList<>();
  private long myStamp = ourStamps.incrementAndGet();

  public DocumentImpl(@NotNull CharSequence text) {
    myText = new StringBuilder(text);
  }

  /** The stamp of the latest change of any document. */
  public static long lastStamp() {
    return ourStamps.get();
  }

  /** One edit: {@code oldLength} chars at {@code offset} became {@code newLength} chars, giving stamp {@code stamp}. */
  public record Edit(int offset, int oldLength, int newLength, long stamp) {
  }

  /** The edits made after the given stamp, oldest first. */
  public synchronized @NotNull List<Edit> editsSince(long stamp) {
    List<Edit> result = new ArrayList<>();
    for (Edit edit : myEdits) {
      if (edit.stamp() > stamp) result.add(edit);
    }
    return result;
  }

  @Override
  public synchronized @NotNull String getText() {
    return myText.toString();
  }

  @Override
  public synchronized @NotNull String getText(@NotNull TextRange range) {
    return myText.substring(range.getStartOffset(), range.getEndOffset());
  }

  @Override
  public @NotNull CharSequence getCharsSequence() {
    return getText();
  }

  @Override
  public @NotNull CharSequence getImmutableCharSequence() {
    return getText();
  }

  @Override
  public synchronized int getTextLength() {
    return myText.length();
  }

  @Override
  public synchronized int getLineCount() {
    int count = 1;
    for (int i = 0; i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') count++;
    }
    return count;
  }

  @Override
  public synchronized int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < Math.min(offset, myText.length()); i++) {
      if (myText.charAt(i) == '\n') line++;
    }
    return line;
  }

  @Override
  public synchronized int getLineStartOffset(int line) {
    int offset = 0;
    for (int l = 0; l < line; l++) {
      int next = myText.indexOf("\n", offset);
      if (next < 0) throw new IndexOutOfBoundsException("Wrong line: " + line);
      offset = next + 1;
    }
    return offset;
  }

  @Override
  public synchronized int getLineEndOffset(int line) {
    int end = myText.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }

  @Override
  public void insertString(int offset, @NotNull CharSequence s) {
    replaceString(offset, offset, s);
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    replaceString(startOffset, endOffset, "");
  }

  @Override
  public synchronized void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    if (startOffset < 0 || startOffset > endOffset || endOffset > myText.length()) {
      throw new IndexOutOfBoundsException("Wrong range [" + startOffset + "," + endOffset + ") of " + myText.length());
    }
    myText.replace(startOffset, endOffset, s.toString());
    myStamp = ourStamps.incrementAndGet();
    myEdits.add(new Edit(startOffset, endOffset - startOffset, s.length(), myStamp));
  }

  @Override
  public synchronized void setText(@NotNull CharSequence text) {
    replaceString(0, myText.length(), text);
  }

  @Override
  public synchronized long getModificationStamp() {
    return myStamp;
  }

  @Override
  public boolean isWritable() {
    // Always true here, while the platform document can be set read-only and then reports false.
    return true;
  }
}
