// Stand-in for the IntelliJ Platform's LineMarkerInfo: only what this plugin calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.function.Function;
import java.util.function.Supplier;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A gutter icon at a range of an element, with its tooltip and click handler. */
public class LineMarkerInfo<T extends PsiElement> {
  /**
   * Held directly, so getElement never gives null here; the platform class keeps only a reference
   * and returns null once the element is gone.
   */
  private final T myElement;
  private final TextRange myRange;
  private final Icon myIcon;
  private final @Nullable Function<? super T, String> myTooltipProvider;
  private final @Nullable GutterIconNavigationHandler<T> myNavigationHandler;
  private final GutterIconRenderer.Alignment myAlignment;
  private final Supplier<String> myAccessibleNameProvider;

  public LineMarkerInfo(@NotNull T element,
                        @NotNull TextRange range,
                        @NotNull Icon icon,
                        @Nullable Function<? super T, String> tooltipProvider,
                        @Nullable GutterIconNavigationHandler<T> navigationHandler,
                        @NotNull GutterIconRenderer.Alignment alignment,
                        @NotNull Supplier<String> accessibleNameProvider) {
    myElement = element;
    myRange = range;
    myIcon = icon;
    myTooltipProvider = tooltipProvider;
    myNavigationHandler = navigationHandler;
    myAlignment = alignment;
    myAccessibleNameProvider = accessibleNameProvider;
  }

  public @NotNull T getElement() {
    return myElement;
  }

  /** The range in the file. */
  public @NotNull TextRange getRange() {
    return myRange;
  }

  public @NotNull Icon getIcon() {
    return myIcon;
  }

  public @Nullable String getLineMarkerTooltip() {
    // The provider is called whether or not the element is still valid; the platform class gives
    // null for an element that is gone or invalid.
    return myTooltipProvider == null ? null : myTooltipProvider.apply(myElement);
  }

  public @Nullable GutterIconNavigationHandler<T> getNavigationHandler() {
    return myNavigationHandler;
  }

  public @NotNull GutterIconRenderer.Alignment getAlignment() {
    return myAlignment;
  }

  public @NotNull String getAccessibleName() {
    return myAccessibleNameProvider.get();
  }
}
