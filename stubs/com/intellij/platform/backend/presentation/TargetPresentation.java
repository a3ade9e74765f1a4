// Stand-in for the IntelliJ Platform's TargetPresentation: only what this plugin calls.
package com.intellij.platform.backend.presentation;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a target (search, rename, documentation, navigation) is shown: name, icon, container and location. */
public record TargetPresentation(@NotNull String presentableText, @Nullable Icon icon,
                                 @Nullable String containerText, @Nullable String locationText) {
  /**
   * Only text, icon, container and location are kept here; the IntelliJ Platform's builder also
   * takes text attributes, a location icon and a background color.
   */
  public static @NotNull Builder builder(@NotNull String presentableText) {
    return new Builder(new TargetPresentation(presentableText, null, null, null));
  }

  public @NotNull String getPresentableText() {
    return presentableText;
  }

  public @Nullable Icon getIcon() {
    return icon;
  }

  public @Nullable String getContainerText() {
    return containerText;
  }

  public @Nullable String getLocationText() {
    return locationText;
  }

  public static final class Builder {
    private final TargetPresentation myPresentation;

    private Builder(@NotNull TargetPresentation presentation) {
      myPresentation = presentation;
    }

    public @NotNull Builder icon(@Nullable Icon icon) {
      TargetPresentation p = myPresentation;
      return new Builder(new TargetPresentation(p.presentableText, icon, p.containerText, p.locationText));
    }

    public @NotNull Builder containerText(@Nullable String containerText) {
      TargetPresentation p = myPresentation;
      return new Builder(new TargetPresentation(p.presentableText, p.icon, containerText, p.locationText));
    }

    public @NotNull Builder locationText(@Nullable String locationText) {
      TargetPresentation p = myPresentation;
      return new Builder(new TargetPresentation(p.presentableText, p.icon, p.containerText, locationText));
    }

    public @NotNull TargetPresentation presentation() {
      return myPresentation;
    }
  }
}
