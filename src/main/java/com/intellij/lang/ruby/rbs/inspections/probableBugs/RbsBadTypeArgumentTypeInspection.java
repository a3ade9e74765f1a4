/*
 * Reports RBS type arguments that do not fit the upper bounds declared on the type variables of
 * the generic they are passed to, and offers an interactive replacement. Six visitor callbacks
 * (extend, include, module self type, prepend, simple type, superclass) each find a qualified-name
 * reference and pass it, with the element's type argument list, to one shared check. That check
 * merges the upper bounds of every resolved declaration per argument index into a union and asks a
 * subtype checker whether each argument fits. Each mismatch is registered on the argument itself,
 * together with a quick fix that opens an inline template over it.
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
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureSubtypeChecker;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter;
import com.intellij.model.Symbol;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleSelfTypeElement;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClassElement;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static org.jetbrains.plugins.ruby.model.psi.ExtensionsKt.getSymbolReferences;

@ApiStatus.Internal
public final class RbsBadTypeArgumentTypeInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // A fresh visitor per holder, so problems go to the holder of the current pass; the on-the-fly
    // flag does not change the behavior.
    return new MyVisitor(holder);
  }

  private static final class MyVisitor extends RbsPsiVisitor {

    /**
     * Shared by every visit made through this visitor; it is the only place problems are reported.
     */
    private final ProblemsHolder myHolder;

    private MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitExtendCallElement(@NotNull RbsExtendCallElement element) {
      // Only the last reference yielded is used; when there is none the result is null and the
      // element is skipped.
      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      // Elements containing parse errors are skipped, so half-typed argument lists produce no
      // reports.
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) {
        return;
      }

      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitIncludeCallElement(@NotNull RbsIncludeCallElement element) {
      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) {
        return;
      }

      // Same steps as the extend case; only the element kind differs.
      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitModuleSelfTypeElement(@NotNull RbsModuleSelfTypeElement element) {
      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) {
        return;
      }

      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitPrependCallElement(@NotNull RbsPrependCallElement element) {
      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) {
        return;
      }

      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitSimpleType(@NotNull RbsSimpleType element) {
      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) {
        return;
      }

      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitSuperClassElement(@NotNull RbsSuperClassElement element) {
      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) {
        return;
      }

      checkTypeArguments(reference, element, element.getTypeList());
    }

    private void checkTypeArguments(@NotNull RbsQualifiedNameSymbolReference reference,
                                    @NotNull PsiElement element,
                                    @Nullable RbsTypeList typeList) {
      // With no arguments there is nothing to compare, and returning here also avoids resolving
      // the reference below.
      if (typeList == null || typeList.getTypeList().isEmpty()) {
        return;
      }

      Project project = element.getProject();
      // The same project and resolve scope feed both the type variable lookups and the subtype
      // checker, so bounds and checks see the same declarations.
      SearchScope searchScope = element.getResolveScope();

      // upper bounds of all resolved declarations, keyed by type argument index
      MultiMap<Integer, RbsTypeSignature> upperBounds = new MultiMap<>();

      // Resolution may return several symbols, and their bounds for one index are pooled. For
      // example, if two declarations bound parameter 0 by A and B, index 0 maps to both, and the
      // argument is later tested against A | B.
      for (Symbol symbol : reference.resolveReference(true)) {
        if (symbol instanceof RbsContainerSymbol containerSymbol) {
          // Container symbols map each index to a list of type variables; variables without an
          // upper bound are dropped by mapNotNull.
          containerSymbol.getTypeVariableSymbols(project, searchScope)
            .toHashMap()
            .forEach((typeArgIndex, typeVariables) -> upperBounds.putValues(
              typeArgIndex,
              ContainerUtil.mapNotNull(typeVariables, typeVariable -> typeVariable.getUpperBound())
            ));
        }
        else if (symbol instanceof RbsTypeAliasSymbol typeAliasSymbol) {
          // Type aliases give one type variable per index; unbounded ones add nothing, so such an
          // index may end up with no bound at all.
          typeAliasSymbol.getTypeVariableSymbols(project, searchScope)
            .forEach((typeArgIndex, typeVariable) -> {
              RbsTypeSignature upperBound = typeVariable.getUpperBound();
              if (upperBound != null) {
                upperBounds.putValue(typeArgIndex, upperBound);
              }
            });
        }
      }

      // Built once and reused for every argument of this list.
      RbsTypeSignatureSubtypeChecker checker = new RbsTypeSignatureSubtypeChecker(project, searchScope, element);
      for (int i = 0; i < typeList.getTypeList().size(); i++) {
        RbsType type = typeList.getTypeList().get(i);
        RbsTypeSignature argumentTypeSignature = type.getTypeSignature();
        // An index with no collected bound, including an index past the declared parameters, gives
        // an empty collection here; if that yields no union signature, the argument is not
        // checked. Argument count is not validated by this inspection.
        RbsTypeSignature upperBoundTypeSignature = RbsUnionTypeSignature.of(upperBounds.get(i)).orElse(null);

        // Reported only when a bound exists and the argument is not a subtype of it. For example,
        // with bounds A and B at index 0, an argument C is flagged unless C is a subtype of A | B.
        if (upperBoundTypeSignature != null &&
            !checker.isSubtype(argumentTypeSignature, upperBoundTypeSignature)) {
          String message = RbsBundle.message(
            "rbs.inspection.bad.type.argument.type.description",
            type.getText(),
            RbsRubyTypeSignaturePresenter.getPresentableText(upperBoundTypeSignature)
          );
          // The argument's source text goes into the fix only to label it.
          myHolder.registerProblem(type, message, new MyReplaceQuickFix(type.getText()));
        }
      }
    }
  }

  /**
   * Stores nothing but the argument's text, which is used for the displayed name; the element to
   * edit comes from the problem descriptor when the fix runs.
   */
  private static final class MyReplaceQuickFix implements LocalQuickFix, DumbAware {

    private final String myTypeArgument;

    private MyReplaceQuickFix(@NotNull String typeArgument) {
      myTypeArgument = typeArgument;
    }

    @Override
    public boolean availableInBatchMode() {
      // Applying the fix needs an open editor and a live template the user edits, so it cannot run
      // unattended.
      return false;
    }

    @Override
    public @NotNull @IntentionName String getName() {
      return RbsBundle.message("rbs.inspection.bad.type.argument.type.replace.quickfix.name", myTypeArgument);
    }

    @Override
    public @NotNull @IntentionFamilyName String getFamilyName() {
      return RbsBundle.message("rbs.inspection.bad.type.argument.type.replace.quickfix.family.name");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();

      // The template runs in whichever text editor is selected; with none, the fix does nothing.
      Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
      if (editor == null) {
        return;
      }
      // The caret is placed at the argument before the template starts, so editing begins there.
      editor.getCaretModel().moveToOffset(element.getTextOffset());
      // The cast gives access to buildInlineTemplate, which the builder interface returned by the
      // factory does not expose.
      TemplateBuilderImpl builder = (TemplateBuilderImpl)TemplateBuilderFactory.getInstance().createTemplateBuilder(element);
      // untyped is only the initial text of the template field; the user can accept it or type
      // another type in its place.
      builder.replaceElement(element, "untyped");
      final Template template = builder.buildInlineTemplate();
      // The replacement happens through the running template, so the argument's text changes as
      // the user edits the field.
      TemplateManager.getInstance(project).startTemplate(editor, template);
    }
  }
}
