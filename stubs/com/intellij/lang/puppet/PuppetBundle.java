// Stand-in for the Puppet plugin's PuppetBundle (messages/PuppetBundle.properties): only what this plugin calls.
package com.intellij.lang.puppet;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class PuppetBundle {
  private PuppetBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String text = ResourceBundle.getBundle("messages.PuppetBundle").getString(key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
