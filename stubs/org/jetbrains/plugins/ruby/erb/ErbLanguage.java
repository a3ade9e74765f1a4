// Stand-in for the Ruby plugin's ERB language: only what this plugin calls.
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;

/** ERB templates: text with Ruby code in {@code <% %>} and {@code <%= %>}. */
public final class ErbLanguage extends Language {
  public static final ErbLanguage INSTANCE = new ErbLanguage();

  private ErbLanguage() {
    super("RHTML");
  }

  @Override
  public String getDisplayName() {
    return "ERB";
  }
}
