// Stand-in for the IntelliJ Platform's LookupElementBuilder: only what this plugin calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An immutable lookup element; each {@code with...} returns a changed copy. */
public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final @Nullable Icon myIcon;
  private final @Nullable String myTypeText;
  private final boolean myTypeGrayed;
  private final boolean myBold;
  private final @Nullable InsertHandler<LookupElement> myInsertHandler;

  private LookupElementBuilder(@NotNull String lookupString, @Nullable Icon icon, @Nullable String typeText, boolean typeGrayed,
                               boolean bold, @Nullable InsertHandler<LookupElement> insertHandler) {
    myLookupString = lookupString;
    myIcon = icon;
    myTypeText = typeText;
    myTypeGrayed = typeGrayed;
    myBold = bold;
    myInsertHandler = insertHandler;
  }

  /**
   * The object of the element stays the element itself, as inherited from LookupElement, while the
   * platform's create(String) makes the lookup string its object.
   */
  public static @NotNull LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, null, null, false, false, null);
  }

  public @NotNull LookupElementBuilder withIcon(@Nullable Icon icon) {
    return new LookupElementBuilder(myLookupString, icon, myTypeText, myTypeGrayed, myBold, myInsertHandler);
  }

  public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText) {
    return withTypeText(typeText, false);
  }

  public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText, boolean grayed) {
    return new LookupElementBuilder(myLookupString, myIcon, typeText, grayed, myBold, myInsertHandler);
  }

  public @NotNull LookupElementBuilder bold() {
    return withBoldness(true);
  }

  public @NotNull LookupElementBuilder withBoldness(boolean bold) {
    return new LookupElementBuilder(myLookupString, myIcon, myTypeText, myTypeGrayed, bold, myInsertHandler);
  }

  public @NotNull LookupElementBuilder withInsertHandler(@Nullable InsertHandler<LookupElement> insertHandler) {
    return new LookupElementBuilder(myLookupString, myIcon, myTypeText, myTypeGrayed, myBold, insertHandler);
  }

  /** The element with the given policy (a decorator: the builder itself has none). */
  public @NotNull LookupElement withAutoCompletionPolicy(@NotNull AutoCompletionPolicy policy) {
    return new LookupElementDecorator<>(this) {
      @Override
      public @NotNull AutoCompletionPolicy getAutoCompletionPolicy() {
        return policy;
      }
    };
  }

  @Override
  public @NotNull String getLookupString() {
    return myLookupString;
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(myLookupString);
    presentation.setItemTextBold(myBold);
    presentation.setIcon(myIcon);
    presentation.setTypeText(myTypeText);
    presentation.setTypeGrayed(myTypeGrayed);
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    if (myInsertHandler != null) {
      myInsertHandler.handleInsert(context, this);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LookupElementBuilder other && myLookupString.equals(other.myLookupString) && myBold == other.myBold &&
           java.util.Objects.equals(myTypeText, other.myTypeText) && java.util.Objects.equals(myIcon, other.myIcon);
  }

  @Override
  public int hashCode() {
    return myLookupString.hashCode();
  }
}
