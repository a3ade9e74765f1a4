// Stand-in for the Ruby plugin's RubyFileType: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import icons.RubyIcons;
import org.jetbrains.annotations.NotNull;

/** {@code .rb}, {@code .rake}, {@code Gemfile}... (the names are registered in standin/host.xml). */
public final class RubyFileType extends LanguageFileType {
  public static final RubyFileType RUBY = new RubyFileType();

  private RubyFileType() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "Ruby";
  }

  @Override
  public @NotNull String getDescription() {
    return "Ruby";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "rb";
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Ruby.Ruby;
  }
}
