// Stand-in for the Ruby plugin's ERB language: only what this plugin calls.
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/** ERB templates: text with Ruby code in {@code <% %>} and {@code <%= %>}; a dialect of Ruby (its code parses as Ruby). */
public final class ErbLanguage extends Language {
  public static final ErbLanguage INSTANCE = new ErbLanguage();

  private ErbLanguage() {
    super(RubyLanguage.INSTANCE, "RHTML");
  }

  @Override
  public String getDisplayName() {
    return "ERB";
  }
}
