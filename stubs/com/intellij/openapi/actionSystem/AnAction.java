// Stand-in for the IntelliJ Platform's AnAction: only what this plugin calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  protected AnAction() {
  }

  protected AnAction(@Nullable Icon icon) {
    myTemplatePresentation.setIcon(icon);
  }

  protected AnAction(@Nullable String text) {
    myTemplatePresentation.setText(text);
  }

  protected AnAction(@NotNull Supplier<String> text, @NotNull Supplier<String> description, @Nullable Icon icon) {
    // Each supplier is read once here, so later text changes are not seen; the platform keeps the
    // suppliers and asks them again.
    myTemplatePresentation.setText(text.get());
    myTemplatePresentation.setDescription(description.get());
    myTemplatePresentation.setIcon(icon);
  }

  public final @NotNull Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  public final @Nullable String getTemplateText() {
    return myTemplatePresentation.getText();
  }

  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  public void update(@NotNull AnActionEvent e) {
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  @Override
  public String toString() {
    String text = getTemplateText();
    return text != null ? text : getClass().getName();
  }
}
