// Stand-in for the IntelliJ Platform's FileTemplate: a named template text with ${NAME}-style variables.
package com.intellij.ide.fileTemplates;

import org.jetbrains.annotations.NotNull;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileTemplate {
  private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)}|\\$(\\w+)");
  private final String myName;
  private final String myExtension;
  private final String myText;
  private boolean myReformatCode = true;

  public FileTemplate(@NotNull String name, @NotNull String extension, @NotNull String text) {
    myName = name;
    myExtension = extension;
    myText = text;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull String getExtension() {
    return myExtension;
  }

  public @NotNull String getText() {
    return myText;
  }

  /** The text with each variable that has a property replaced by the property's value. */
  public @NotNull String getText(@NotNull Properties properties) {
    // Replaces only plain $NAME and ${NAME} references. Directives such as #if or #set, which the
    // IntelliJ Platform's Velocity-based templates evaluate, stay as text.
    Matcher matcher = VARIABLE.matcher(myText);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      String value = properties.getProperty(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
      matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    return matcher.appendTail(result).toString();
  }

  public boolean isLiveTemplateEnabled() {
    // Always false in this stub. In the IntelliJ Platform, templates keep this as a setting.
    return false;
  }

  public boolean isReformatCode() {
    return myReformatCode;
  }

  public void setReformatCode(boolean reformat) {
    myReformatCode = reformat;
  }
}
