// Stand-in for the Ruby plugin's ErbFileType: only what this plugin calls.
package org.jetbrains.plugins.ruby.erb;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import icons.RubyIcons;
import org.jetbrains.annotations.NotNull;

/** {@code .erb} files ({@code .html.erb}, {@code .js.erb}...). */
public final class ErbFileType extends LanguageFileType {
  public static final ErbFileType ERB = new ErbFileType();

  private ErbFileType() {
    super(ErbLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "RHTML";
  }

  @Override
  public @NotNull String getDescription() {
    return "ERB template";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "erb";
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Ruby.Ruby;
  }
}
