// Stand-in for the IntelliJ Platform's ParameterInfoHandler: only what this plugin calls.
package com.intellij.lang.parameterInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parameter info of calls: finds the call at the caret, the items (overloads) to show, the current parameter and how
 * each item is drawn. Registered as {@code com.intellij.codeInsight.parameterInfo} (attribute {@code language}).
 */
public interface ParameterInfoHandler<ParameterOwner, ParameterType> {
  @Nullable ParameterOwner findElementForParameterInfo(@NotNull CreateParameterInfoContext context);

  void showParameterInfo(@NotNull ParameterOwner element, @NotNull CreateParameterInfoContext context);

  @Nullable ParameterOwner findElementForUpdatingParameterInfo(@NotNull UpdateParameterInfoContext context);

  void updateParameterInfo(@NotNull ParameterOwner parameterOwner, @NotNull UpdateParameterInfoContext context);

  void updateUI(ParameterType p, @NotNull ParameterInfoUIContext context);

  default boolean isWhitespaceSensitive() {
    return false;
  }
}
