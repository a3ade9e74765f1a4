/*
 * Resolves localized UI strings for the plugin from the messages.RubyJavascriptBundle resource
 * bundle through one shared DynamicBundle instance.
 */
package com.intellij.ruby.javascript;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class RubyJavascriptBundle {
  @NonNls
  public static final String BUNDLE = "messages.RubyJavascriptBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(RubyJavascriptBundle.class, BUNDLE);

  private RubyJavascriptBundle() {
  }

  /**
   * Looks up key in the shared bundle and fills in params; the PropertyKey annotation lets the IDE
   * check each key against BUNDLE.
   */
  public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
