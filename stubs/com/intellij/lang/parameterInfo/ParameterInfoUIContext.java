// Stand-in for the IntelliJ Platform's ParameterInfoUIContext: only what this plugin calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Draws one item; headless, the item is text with a highlighted range. */
public interface ParameterInfoUIContext {
  /** Sets the item's text, highlighting start..end (-1: nothing); returns the text as shown. */
  @NotNull String setupUIComponentPresentation(@NotNull String text, int highlightStartOffset, int highlightEndOffset,
                                               boolean isDisabled, boolean strikeout, boolean isDisabledBeforeHighlight,
                                               @Nullable Color background);

  boolean isUIComponentEnabled();

  int getCurrentParameterIndex();

  @Nullable PsiElement getParameterOwner();

  @NotNull Color getDefaultParameterColor();
}
