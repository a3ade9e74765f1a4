// Stand-in for the IntelliJ Platform's RunAnythingAnActionProvider: Run Anything commands that run actions.
package com.intellij.ide.actions.runAnything.activity;

import com.intellij.ide.actions.runAnything.items.RunAnythingHelpItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.text.Matcher;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.Collection;

public abstract class RunAnythingAnActionProvider<V extends AnAction> {
  public static final ExtensionPointName<RunAnythingAnActionProvider<?>> EP_NAME =
    ExtensionPointName.create("com.intellij.runAnything.executionProvider");

  public abstract @NotNull Collection<V> getValues(@NotNull DataContext dataContext, @NotNull String pattern);

  public abstract @NotNull String getCommand(@NotNull V value);

  public abstract @NotNull String getHelpCommand();

  public @Nullable String getHelpCommandPlaceholder() {
    return null;
  }

  public @Nullable String getHelpGroupTitle() {
    return null;
  }

  public @Nullable String getCompletionGroupTitle() {
    return null;
  }

  public @Nullable Icon getHelpIcon() {
    return null;
  }

  /** The value whose command is the pattern. */
  public @Nullable V findMatchingValue(@NotNull DataContext dataContext, @NotNull String pattern) {
    for (V value : getValues(dataContext, pattern)) {
      if (getCommand(value).equals(pattern)) return value;
    }
    return null;
  }

  /** A matcher of the completion variants, or null to match them by the typed prefix. */
  public @Nullable Matcher getMatcher(@NotNull DataContext dataContext, @NotNull String pattern) {
    return null;
  }

  public @Nullable RunAnythingHelpItem getHelpItem(@NotNull DataContext dataContext) {
    String placeholder = getHelpCommandPlaceholder();
    return new RunAnythingHelpItem(placeholder != null ? placeholder : getHelpCommand(), getHelpCommand(), null, getHelpIcon());
  }

  public void execute(@NotNull DataContext dataContext, @NotNull V value) {
    value.actionPerformed(AnActionEvent.createFromDataContext("RunAnything", value.getTemplatePresentation().clone(), dataContext));
  }
}
