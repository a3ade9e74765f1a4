/*
 * Reports RBS module type parameters whose default type is not a subtype of their upper bound, and
 * offers to replace the default through an inline template. The visitor checks each type parameter
 * that has both a bound and a default. It tests subtyping within the element's resolve scope and
 * registers the problem on the type inside the default clause. The quick fix keeps only that
 * type's text for its display name and edits the descriptor's element in the selected editor.
 */
package com.intellij.lang.ruby.rbs.inspections.probableBugs;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureSubtypeChecker;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParam;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class RbsBadTypeVariableDefaultTypeInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  /**
   * Holds the problems holder it reports into and is created anew for each buildVisitor call.
   */
  private static final class MyVisitor extends RbsPsiVisitor {

    private final ProblemsHolder myHolder;

    private MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitModuleTypeParam(@NotNull RbsModuleTypeParam element) {
      RbsTypeSignature upperBoundTypeSignature = element.getUpperBoundTypeSignature();
      RbsTypeSignature defaultTypeTypeSignature = element.getDefaultTypeTypeSignature();
      // A parameter with only a bound or only a default has nothing to compare, so it is silently
      // skipped.
      if (upperBoundTypeSignature == null || defaultTypeTypeSignature == null) {
        return;
      }

      Project project = element.getProject();
      SearchScope searchScope = element.getResolveScope();

      // The checker gets the element and its resolve scope, so the names in both signatures
      // resolve as seen from this declaration.
      RbsTypeSignatureSubtypeChecker checker = new RbsTypeSignatureSubtypeChecker(project, searchScope, element);
      if (!checker.isSubtype(defaultTypeTypeSignature, upperBoundTypeSignature)) {
        // A default signature was present, so the default clause and its type are assumed to
        // exist; requireNonNull throws instead of reporting on null.
        RbsType type = Objects.requireNonNull(Objects.requireNonNull(element.getDefaultType()).getType());
        String message = RbsBundle.message(
          "rbs.inspection.bad.type.variable.default.type.description",
          type.getText(),
          RbsRubyTypeSignaturePresenter.getPresentableText(upperBoundTypeSignature)
        );
        // The highlight covers only the default type, and the fix receives that type's text only
        // to show it in its name.
        myHolder.registerProblem(type, message, new MyReplaceQuickFix(type.getText()));
      }
    }
  }

  private static final class MyReplaceQuickFix implements LocalQuickFix, DumbAware {

    private final String myTypeArgument;

    private MyReplaceQuickFix(@NotNull String typeArgument) {
      myTypeArgument = typeArgument;
    }

    @Override
    public boolean availableInBatchMode() {
      // The fix needs a live editor to run a template, so it is not offered in batch runs.
      return false;
    }

    @Override
    public @NotNull @IntentionFamilyName String getFamilyName() {
      return RbsBundle.message("rbs.inspection.bad.type.variable.default.type.replace.quickfix.family.name");
    }

    @Override
    public @NotNull @IntentionName String getName() {
      return RbsBundle.message("rbs.inspection.bad.type.variable.default.type.replace.quickfix.name", myTypeArgument);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();

      // The currently selected editor is used, and if none is open the fix does nothing.
      Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
      if (editor == null) {
        return;
      }
      editor.getCaretModel().moveToOffset(element.getTextOffset());
      TemplateBuilderImpl builder = (TemplateBuilderImpl)TemplateBuilderFactory.getInstance().createTemplateBuilder(element);
      // The element becomes an editable template segment prefilled with untyped, which the user
      // can accept or overwrite.
      builder.replaceElement(element, "untyped");
      final Template template = builder.buildInlineTemplate();
      TemplateManager.getInstance(project).startTemplate(editor, template);
    }
  }
}
