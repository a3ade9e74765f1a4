// Stand-in for the IntelliJ Platform's OptPane: only what this plugin calls.
package com.intellij.codeInspection.options;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The options of an inspection, described as controls bound to option ids. */
public record OptPane(@NotNull List<OptRegularComponent> components) {
  public static final OptPane EMPTY = new OptPane(List.of());

  public static @NotNull OptPane pane(@NotNull OptRegularComponent @NotNull ... components) {
    return new OptPane(List.of(components));
  }

  public static @NotNull OptCheckbox checkbox(@NotNull String bindId, @NotNull String label,
                                             @NotNull OptRegularComponent @NotNull ... children) {
    return new OptCheckbox(bindId, label, List.of(children));
  }

  public static @NotNull OptString string(@NotNull String bindId, @NotNull String splitLabel, int width,
                                          @Nullable StringValidator validator) {
    return new OptString(bindId, splitLabel, width, validator);
  }

  public static @NotNull OptNumber number(@NotNull String bindId, @NotNull String splitLabel, int minValue, int maxValue) {
    return new OptNumber(bindId, splitLabel, minValue, maxValue);
  }

  public record OptCheckbox(@NotNull String bindId, @NotNull String label, @NotNull List<OptRegularComponent> children)
    implements OptRegularComponent {
  }

  public record OptString(@NotNull String bindId, @NotNull String splitLabel, int width, @Nullable StringValidator validator)
    implements OptRegularComponent {
  }

  public record OptNumber(@NotNull String bindId, @NotNull String splitLabel, int minValue, int maxValue)
    implements OptRegularComponent {
  }
}
