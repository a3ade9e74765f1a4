// Stand-in for the IntelliJ Platform's PresentationData: only what this plugin calls.
package com.intellij.ide.projectView;

import com.intellij.navigation.ItemPresentation;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public class PresentationData implements ItemPresentation {
  private String myPresentableText;
  private String myLocationString;
  private Icon myIcon;

  @Override
  public @Nullable String getPresentableText() {
    return myPresentableText;
  }

  public void setPresentableText(@Nullable String text) {
    myPresentableText = text;
  }

  @Override
  public @Nullable String getLocationString() {
    return myLocationString;
  }

  public void setLocationString(@Nullable String locationString) {
    myLocationString = locationString;
  }

  @Override
  public @Nullable Icon getIcon(boolean unused) {
    return myIcon;
  }

  public void setIcon(@Nullable Icon icon) {
    myIcon = icon;
  }
}
