// Stand-in for the Ruby plugin's SymbolPresentation: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.presentation;

import java.util.function.Supplier;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a symbol is shown: icon, name and a short and a long description (the long one defaults to the short one). */
public final class SymbolPresentation {
  private final Icon myIcon;
  private final String myName;
  private final Supplier<String> myShortDescription;
  private final Supplier<String> myLongDescription;

  public SymbolPresentation(@Nullable Icon icon, @NotNull String name, @NotNull Supplier<String> shortDescription) {
    this(icon, name, shortDescription, shortDescription);
  }

  public SymbolPresentation(@Nullable Icon icon, @NotNull String name,
                            @NotNull Supplier<String> shortDescription, @NotNull Supplier<String> longDescription) {
    myIcon = icon;
    myName = name;
    myShortDescription = shortDescription;
    myLongDescription = longDescription;
  }

  public @Nullable Icon icon() {
    return myIcon;
  }

  public @NotNull String name() {
    return myName;
  }

  public @NotNull String shortDescription() {
    return myShortDescription.get();
  }

  public @NotNull String longDescription() {
    return myLongDescription.get();
  }

  public @NotNull SymbolPresentation withIcon(@Nullable Icon icon) {
    return new SymbolPresentation(icon, myName, myShortDescription, myLongDescription);
  }
}
