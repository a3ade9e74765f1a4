// Stand-in for the IntelliJ Platform's LocalInspectionTool: only what this plugin calls.
package com.intellij.codeInspection;

import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.psi.PsiElementVisitor;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * An inspection run over one file: its visitor walks the file and reports into the holder.
 * Registered as {@code com.intellij.localInspection} (attributes {@code language}, {@code shortName}, {@code level}...).
 */
public abstract class LocalInspectionTool {
  public abstract @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly);

  /** The class name without "Inspection". */
  public @NotNull String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  public @NotNull OptPane getOptionsPane() {
    return OptPane.EMPTY;
  }

  /** Options are the inspection's public fields, by name. */
  public @NotNull OptionController getOptionController() {
    return OptionController.fieldsOf(this);
  }

  /** Reads {@code <option name="..." value="..."/>} children into the options. */
  public void readSettings(@NotNull Element node) throws InvalidDataException {
    OptionController controller = getOptionController();
    for (Object child : node.getChildren("option")) {
      Element option = (Element)child;
      String name = option.getAttributeValue("name");
      String value = option.getAttributeValue("value");
      if (name == null || value == null) throw new InvalidDataException("Bad option: " + option);
      controller.setOption(name, value);
    }
  }
}
