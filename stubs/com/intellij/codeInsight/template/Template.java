// Stand-in for the IntelliJ Platform's Template: only what this plugin calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text of fixed segments and variables. An inline template (from {@link TemplateBuilderImpl}) replaces a range of
 * the document; any other one is inserted at the caret.
 */
public final class Template {
  private final String myKey;
  private final String myGroup;
  private final List<Segment> mySegments = new ArrayList<>();
  private boolean myToReformat;
  private @Nullable TextRange myInlineRange;

  /** A fixed text, or a variable (expression not null). */
  public record Segment(@Nullable String text, @Nullable Expression expression, boolean alwaysStopAt) {
  }

  Template(@NotNull String key, @NotNull String group) {
    myKey = key;
    myGroup = group;
  }

  public @NotNull String getKey() {
    return myKey;
  }

  public @NotNull String getGroupName() {
    return myGroup;
  }

  public void addTextSegment(@NotNull String text) {
    mySegments.add(new Segment(text, null, false));
  }

  public void addVariable(@NotNull Expression expression, boolean alwaysStopAt) {
    mySegments.add(new Segment(null, expression, alwaysStopAt));
  }

  public @NotNull List<Segment> getSegments() {
    return Collections.unmodifiableList(mySegments);
  }

  public void setToReformat(boolean toReformat) {
    myToReformat = toReformat;
  }

  public boolean isToReformat() {
    return myToReformat;
  }

  /** The document range an inline template replaces; null for a template inserted at the caret. */
  public @Nullable TextRange getInlineRange() {
    return myInlineRange;
  }

  void setInlineRange(@NotNull TextRange range) {
    myInlineRange = range;
  }

  /** The text with every variable at its default value. */
  public @NotNull String getDefaultText() {
    StringBuilder sb = new StringBuilder();
    for (Segment segment : mySegments) {
      sb.append(segment.expression() != null ? segment.expression().getDefaultText() : segment.text());
    }
    return sb.toString();
  }
}
