// Stand-in for the Ruby plugin's RubyLanguage: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.lang.Language;

public final class RubyLanguage extends Language {
  public static final RubyLanguage INSTANCE = new RubyLanguage();

  private RubyLanguage() {
    super("ruby");
  }

  @Override
  public String getDisplayName() {
    return "Ruby";
  }
}
