// Stand-in for the IntelliJ Platform's CreateFileFromTemplateDialog: headless, answered from the action's data context.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.InputValidatorEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public final class CreateFileFromTemplateDialog {
  /** The answers of the dialog: [name] or [kind, name]; the kind is matched by its title or template name, else the first. */
  public static final DataKey<List<String>> ANSWERS = DataKey.create("standin.createFileFromTemplate.answers");

  private CreateFileFromTemplateDialog() {
  }

  public static @NotNull Builder createDialog() {
    return new Builder();
  }

  /** The chosen template and the entered name. */
  public record Choice(@NotNull String templateName, @NotNull String name) {
  }

  public static final class Builder {
    private record Kind(String title, String templateName, InputValidator validator) {
    }

    private String myTitle = "";
    private final List<Kind> myKinds = new ArrayList<>();

    public @NotNull Builder setTitle(@NotNull String title) {
      myTitle = title;
      return this;
    }

    public @NotNull Builder addKind(@NotNull String title, @Nullable Icon icon, @NotNull String templateName,
                                    @Nullable InputValidator validator) {
      myKinds.add(new Kind(title, templateName, validator));
      return this;
    }

    /** Answers the dialog, prints what was chosen and returns it, or null when the name is rejected. */
    public @Nullable Choice show(@NotNull List<String> answers) {
      if (myKinds.isEmpty() || answers.isEmpty()) throw new IllegalArgumentException("Nothing to choose in dialog " + myTitle);
      String name = answers.getLast();
      Kind kind = myKinds.getFirst();
      if (answers.size() > 1) {
        String wanted = answers.getFirst();
        kind = myKinds.stream().filter(k -> k.title.equals(wanted) || k.templateName.equals(wanted)).findFirst()
          .orElseThrow(() -> new IllegalArgumentException("No kind " + wanted + " in dialog " + myTitle));
      }
      System.out.println("Dialog '" + myTitle + "': " + kind.title + ", name " + name);
      if (kind.validator != null && !kind.validator.canClose(name)) {
        String error = kind.validator instanceof InputValidatorEx ex ? ex.getErrorText(name) : null;
        System.out.println("Dialog error: " + (error != null ? error : "invalid name"));
        return null;
      }
      return new Choice(kind.templateName, name);
    }
  }
}
