/*
 * Looks up RBS user-facing texts from the messages.RbsBundle resource through a DynamicBundle.
 * message formats the text for a key and its parameters at once, while messagePointer returns a
 * supplier that does the same lookup each time it is called.
 */
package com.intellij.ruby.rbs.common;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class RbsBundle {
  @NonNls
  public static final String BUNDLE = "messages.RbsBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(RbsBundle.class, BUNDLE);

  private RbsBundle() {
  }

  public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  public static @NotNull Supplier<@Nls String> messagePointer(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key,
                                                              Object @NotNull ... params) {
    return () -> message(key, params);
  }
}
