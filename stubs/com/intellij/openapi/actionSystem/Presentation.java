// Stand-in for the IntelliJ Platform's Presentation: only what this plugin calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class Presentation {
  private String myText;
  private String myDescription;
  private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public @Nullable String getText() {
    return myText;
  }

  /**
   * These setters notify no listeners, while the platform's Presentation fires property change
   * events when a value changes.
   */
  public void setText(@Nullable String text) {
    myText = text;
  }

  public @Nullable String getDescription() {
    return myDescription;
  }

  public void setDescription(@Nullable String description) {
    myDescription = description;
  }

  public @Nullable Icon getIcon() {
    return myIcon;
  }

  public void setIcon(@Nullable Icon icon) {
    myIcon = icon;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public boolean isEnabledAndVisible() {
    return myEnabled && myVisible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    myEnabled = enabled;
    myVisible = enabled;
  }

  public @NotNull Presentation clone() {
    Presentation copy = new Presentation();
    copy.myText = myText;
    copy.myDescription = myDescription;
    copy.myIcon = myIcon;
    copy.myEnabled = myEnabled;
    copy.myVisible = myVisible;
    return copy;
  }
}
