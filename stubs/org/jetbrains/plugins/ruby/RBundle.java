// Stand-in for the Ruby plugin's RBundle (messages/RBundle.properties): only what this plugin calls.
package org.jetbrains.plugins.ruby;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public final class RBundle {
  private static final String BUNDLE = "messages.RBundle";

  private RBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    // A missing key throws MissingResourceException here, where IntelliJ bundles return the key
    // marked with '!' instead.
    String text = ResourceBundle.getBundle(BUNDLE).getString(key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }

  public static @NotNull Supplier<String> messagePointer(@NotNull String key, Object @NotNull ... params) {
    return () -> message(key, params);
  }
}
