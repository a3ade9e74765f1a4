// Stand-in for the IntelliJ Platform's TextRange: only what this plugin calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextRange implements Segment {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStart;
  private final int myEnd;

  public TextRange(int start, int end) {
    if (start > end || start < 0) throw new IllegalArgumentException("Invalid range [" + start + "," + end + ")");
    myStart = start;
    myEnd = end;
  }

  public static @NotNull TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public static @NotNull TextRange create(@NotNull Segment segment) {
    return new TextRange(segment.getStartOffset(), segment.getEndOffset());
  }

  public static @NotNull TextRange from(int start, int length) {
    return new TextRange(start, start + length);
  }

  public static @NotNull TextRange allOf(@NotNull String s) {
    return new TextRange(0, s.length());
  }

  @Override
  public int getStartOffset() {
    return myStart;
  }

  @Override
  public int getEndOffset() {
    return myEnd;
  }

  public int getLength() {
    return myEnd - myStart;
  }

  public boolean isEmpty() {
    return myStart == myEnd;
  }

  public boolean contains(int offset) {
    return myStart <= offset && offset < myEnd;
  }

  public boolean containsOffset(int offset) {
    return myStart <= offset && offset <= myEnd;
  }

  public boolean contains(@NotNull Segment range) {
    return myStart <= range.getStartOffset() && range.getEndOffset() <= myEnd;
  }

  public boolean intersects(@NotNull Segment range) {
    return myStart <= range.getEndOffset() && range.getStartOffset() <= myEnd;
  }

  public @Nullable TextRange intersection(@NotNull TextRange range) {
    int start = Math.max(myStart, range.myStart), end = Math.min(myEnd, range.myEnd);
    return start <= end ? new TextRange(start, end) : null;
  }

  public @NotNull TextRange union(@NotNull TextRange range) {
    return new TextRange(Math.min(myStart, range.myStart), Math.max(myEnd, range.myEnd));
  }

  public @NotNull String substring(@NotNull String s) {
    return s.substring(myStart, myEnd);
  }

  public @NotNull CharSequence subSequence(@NotNull CharSequence s) {
    return s.subSequence(myStart, myEnd);
  }

  public @NotNull String replace(@NotNull String original, @NotNull String replacement) {
    return original.substring(0, myStart) + replacement + original.substring(myEnd);
  }

  public @NotNull TextRange shiftRight(int delta) {
    return new TextRange(myStart + delta, myEnd + delta);
  }

  public @NotNull TextRange shiftLeft(int delta) {
    return shiftRight(-delta);
  }

  public @NotNull TextRange grown(int delta) {
    return new TextRange(myStart, myEnd + delta);
  }

  public @NotNull TextRange cutOut(@NotNull TextRange subRange) {
    return new TextRange(myStart + subRange.myStart, Math.min(myEnd, myStart + subRange.myEnd));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.getClass() == getClass() && r.myStart == myStart && r.myEnd == myEnd;
  }

  @Override
  public int hashCode() {
    return myStart * 31 + myEnd;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
  }
}
