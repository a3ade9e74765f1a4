// Stand-in for the IntelliJ Platform's AnalysisBundle: only what this plugin calls.
package com.intellij.analysis;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class AnalysisBundle {
  private static final String BUNDLE = "messages.AnalysisBundle";

  private AnalysisBundle() {
  }

  public static @NotNull String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // A missing key throws MissingResourceException in this stub, whereas the platform's bundle
    // returns placeholder text.
    String text = ResourceBundle.getBundle(BUNDLE).getString(key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
