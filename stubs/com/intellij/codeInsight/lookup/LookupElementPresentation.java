// Stand-in for the IntelliJ Platform's LookupElementPresentation: only what this plugin calls.
package com.intellij.codeInsight.lookup;

import java.util.Objects;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How an item looks in the completion list. */
public final class LookupElementPresentation {
  private @Nullable String myItemText;
  private boolean myItemTextBold;
  private @Nullable Icon myIcon;
  private @Nullable String myTypeText;
  private boolean myTypeGrayed;

  public @Nullable String getItemText() {
    return myItemText;
  }

  public void setItemText(@Nullable String itemText) {
    myItemText = itemText;
  }

  public boolean isItemTextBold() {
    return myItemTextBold;
  }

  public void setItemTextBold(boolean bold) {
    myItemTextBold = bold;
  }

  public @Nullable Icon getIcon() {
    return myIcon;
  }

  public void setIcon(@Nullable Icon icon) {
    myIcon = icon;
  }

  public @Nullable String getTypeText() {
    return myTypeText;
  }

  public void setTypeText(@Nullable String typeText) {
    myTypeText = typeText;
  }

  public boolean isTypeGrayed() {
    return myTypeGrayed;
  }

  public void setTypeGrayed(boolean grayed) {
    myTypeGrayed = grayed;
  }

  public void copyFrom(@NotNull LookupElementPresentation other) {
    myItemText = other.myItemText;
    myItemTextBold = other.myItemTextBold;
    myIcon = other.myIcon;
    myTypeText = other.myTypeText;
    myTypeGrayed = other.myTypeGrayed;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LookupElementPresentation other && Objects.equals(myItemText, other.myItemText) &&
           myItemTextBold == other.myItemTextBold && Objects.equals(myIcon, other.myIcon) &&
           Objects.equals(myTypeText, other.myTypeText) && myTypeGrayed == other.myTypeGrayed;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myItemText, myItemTextBold, myIcon, myTypeText, myTypeGrayed);
  }
}
