// Stand-in for the IntelliJ Platform's TargetPopup: only what this plugin calls.
package com.intellij.ui.list;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** A list to choose a target from; headless, showing it prints the list and chooses the first item. */
public final class TargetPopup {
  private TargetPopup() {
  }

  public static <T> @NotNull JBPopup createTargetPopup(@NotNull String title,
                                                       @NotNull List<? extends T> items,
                                                       @NotNull List<TargetPresentation> presentations,
                                                       @NotNull Consumer<? super T> processor) {
    return editor -> choose(title, items, presentations, processor);
  }

  public static <T> @NotNull JBPopup createTargetPopup(@NotNull String title,
                                                       @NotNull List<? extends T> items,
                                                       @NotNull Function<? super T, TargetPresentation> presentationProvider,
                                                       @NotNull Consumer<? super T> processor) {
    return editor -> choose(title, items, items.stream().map(presentationProvider).toList(), processor);
  }

  private static <T> void choose(@NotNull String title, @NotNull List<? extends T> items,
                                 @NotNull List<TargetPresentation> presentations, @NotNull Consumer<? super T> processor) {
    System.out.println("Popup: " + title);
    for (TargetPresentation presentation : presentations) {
      StringBuilder line = new StringBuilder("  ").append(presentation.getPresentableText());
      if (presentation.getContainerText() != null) line.append(" (").append(presentation.getContainerText()).append(")");
      if (presentation.getLocationText() != null) line.append(" [").append(presentation.getLocationText()).append("]");
      System.out.println(line);
    }
    // With no items nothing is chosen and the processor never runs; the platform's popup waits for
    // the user's pick.
    if (!items.isEmpty()) {
      System.out.println("Chosen: " + presentations.get(0).getPresentableText());
      processor.accept(items.get(0));
    }
  }
}
