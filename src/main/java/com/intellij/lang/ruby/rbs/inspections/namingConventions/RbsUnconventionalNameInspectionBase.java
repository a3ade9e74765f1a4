/*
 * Base for naming-convention inspections that check a symbol name against a configurable regular
 * expression and optional minimum and maximum lengths. Settings live in public fields that the
 * options pane and option controller address by field name. The compiled pattern is cached in
 * myRegexPattern and kept in step whenever the regex changes through the options UI, loaded
 * settings or the test setter. Subclass visitors find symbol declarations and pass them to
 * visitPsiSymbolDeclaration, which reports each failed check as its own problem with an optional
 * rename fix.
 */
package com.intellij.lang.ruby.rbs.inspections.namingConventions;

import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.codeInspection.options.RegexValidator;
import com.intellij.lang.ruby.rbs.model.rename.RbsSymbolRenameTargetFactory;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.api.RenameTarget;
import com.intellij.refactoring.rename.impl.StartRenameQuickFix;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jdom.Element;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;

@ApiStatus.Internal
public abstract class RbsUnconventionalNameInspectionBase extends LocalInspectionTool {
  /**
   * These public field names are the ids used in getOptionsPane and onValueSet, so renaming a
   * field means updating those strings too.
   */
  public String myRegex;
  public boolean myRegexEnabled;
  public int myMinLength;
  public boolean myMinLengthEnabled;
  public int myMaxLength;
  public boolean myMaxLengthEnabled;

  /**
   * The default regex and its compiled form are kept so that an edited pattern which fails to
   * compile can be reverted.
   */
  private final String myDefaultRegex;
  private final Pattern myDefaultRegexPattern;
  private Pattern myRegexPattern;

  RbsUnconventionalNameInspectionBase(@NotNull String regex, int minLength, int maxLength) {
    myRegex = regex;
    myRegexEnabled = true;
    myMinLength = minLength;
    // Only the pattern check is enabled on construction; the length limits apply once their
    // checkboxes are ticked.
    myMinLengthEnabled = false;
    myMaxLength = maxLength;
    myMaxLengthEnabled = false;

    myDefaultRegex = regex;
    myDefaultRegexPattern = Pattern.compile(regex);
    myRegexPattern = myDefaultRegexPattern;
  }

  @Override
  public @NotNull OptionController getOptionController() {
    // After the options UI sets myRegex, the pattern is recompiled from the field. If the text
    // does not compile, both the string and the pattern revert to the constructor's defaults, so
    // matching never uses a pattern out of step with the string.
    return super.getOptionController().onValueSet("myRegex", (Object value) -> {
      try {
        myRegexPattern = Pattern.compile(myRegex);
      }
      catch (PatternSyntaxException ignore) {
        myRegex = myDefaultRegex;
        myRegexPattern = myDefaultRegexPattern;
      }
    });
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(
      OptPane.checkbox("myRegexEnabled", InspectionsBundle.message("label.pattern"), OptPane.string("myRegex", "", -1, new RegexValidator())),
      OptPane.checkbox("myMinLengthEnabled", InspectionsBundle.message("label.min.length"), OptPane.number("myMinLength", "", 1, 1000000)),
      OptPane.checkbox("myMaxLengthEnabled", InspectionsBundle.message("label.max.length"), OptPane.number("myMaxLength", "", 1, 1000000))
    );
  }

  @Override
  public void readSettings(@NotNull Element element) throws InvalidDataException {
    super.readSettings(element);
    // The pattern is compiled after super.readSettings has loaded the fields, so the cached
    // pattern reflects the stored regex rather than the default.
    myRegexPattern = Pattern.compile(myRegex);
  }

  @TestOnly
  public void setRegex(@NotNull String regex) {
    myRegex = regex;
    myRegexPattern = Pattern.compile(regex);
  }

  @TestOnly
  public void setMaxLength(int maxLength) {
    myMaxLength = maxLength;
  }

  @TestOnly
  public void setMaxLengthEnabled(boolean maxLengthEnabled) {
    myMaxLengthEnabled = maxLengthEnabled;
  }

  @TestOnly
  public void setMinLength(int minLength) {
    myMinLength = minLength;
  }

  @TestOnly
  public void setMinLengthEnabled(boolean minLengthEnabled) {
    myMinLengthEnabled = minLengthEnabled;
  }

  protected abstract class Visitor extends RbsPsiVisitor {
    private final Project myProject;
    private final ProblemsHolder myHolder;

    protected Visitor(@NotNull Project project, @NotNull ProblemsHolder holder) {
      super();
      myProject = project;
      myHolder = holder;
    }

    protected void visitPsiSymbolDeclaration(@NotNull PsiSymbolDeclaration symbolDeclaration) {
      PresentableSymbol symbol = ObjectUtils.tryCast(symbolDeclaration.getSymbol(), PresentableSymbol.class);

      if (symbol == null) {
        return;
      }

      String symbolName = symbol.getPresentation().name();
      RenameTarget renameTarget = RbsSymbolRenameTargetFactory.getRenameTarget(myProject, symbol);
      // A rename fix is offered only when a rename target exists for the symbol; the same array is
      // shared by every problem reported below.
      LocalQuickFix[] localQuickFixes = renameTarget != null ?
                                        List.of(new StartRenameQuickFix(renameTarget)).toArray(LocalQuickFix.EMPTY_ARRAY)
                                                             : LocalQuickFix.EMPTY_ARRAY;

      PsiElement declaringElement = symbolDeclaration.getDeclaringElement();
      TextRange rangeInElement = symbolDeclaration.getRangeInDeclaringElement();

      // The three checks are independent, so one name can receive several problems. For example,
      // with both limits enabled at 2 and 64 and the interface default pattern, 'a' is reported
      // both as too short and as mismatched.
      if (myMinLengthEnabled && symbolName.length() < myMinLength) {
        myHolder.registerProblem(
          declaringElement, rangeInElement,
          RbsBundle.message("rbs.inspection.unconventional.name.too.short.description", symbolName, myMinLength),
          localQuickFixes
        );
      }

      if (myMaxLengthEnabled && symbolName.length() > myMaxLength) {
        myHolder.registerProblem(
          declaringElement, rangeInElement,
          RbsBundle.message("rbs.inspection.unconventional.name.too.long.description", symbolName, myMaxLength),
          localQuickFixes
        );
      }

      // matches() requires the whole name to fit the pattern, not just a prefix.
      if (myRegexEnabled && !myRegexPattern.matcher(symbolName).matches()) {
        myHolder.registerProblem(
          declaringElement,
          rangeInElement,
          RbsBundle.message("rbs.inspection.unconventional.name.mismatched.description", symbolName, myRegex), localQuickFixes
        );
      }
    }
  }
}
