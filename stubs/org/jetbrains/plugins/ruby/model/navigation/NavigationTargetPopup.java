// Stand-in for the Ruby plugin's NavigationTargetPopup: only what this plugin calls (headless: navigates to the first target).
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.openapi.editor.Editor;
import com.intellij.ui.awt.RelativePoint;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavigationTargetPopup {
  private NavigationTargetPopup() {
  }

  public static @NotNull Builder builder(@NotNull Collection<? extends NavigationTarget> targets) {
    return new Builder(targets);
  }

  public static final class Builder {
    private final List<? extends NavigationTarget> myTargets;
    private @Nullable String myTitle;

    private Builder(@NotNull Collection<? extends NavigationTarget> targets) {
      myTargets = List.copyOf(targets);
    }

    public @NotNull Builder withTitle(@NotNull String title) {
      myTitle = title;
      return this;
    }

    /** Prints the choices (when there are several) and navigates to the first target. */
    public void navigateOrShowInBestPositionFor(@NotNull Editor editor) {
      navigateOrShow();
    }

    public void navigateOrShow(@NotNull RelativePoint point) {
      navigateOrShow();
    }

    /**
     * This stub ignores the editor and point and shows no popup, unlike the Ruby plugin.
     */
    private void navigateOrShow() {
      if (myTargets.isEmpty()) return;
      if (myTargets.size() > 1) {
        System.out.println("Popup " + (myTitle == null ? "" : "'" + myTitle + "'") + ": " +
                           myTargets.stream().map(t -> t.computePresentation().getPresentableText()).collect(Collectors.joining(", ")));
      }
      myTargets.get(0).getNavigatable().navigate(true);
    }
  }
}
