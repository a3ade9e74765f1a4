/*
 * Reports RBS type references whose number of type arguments does not fit the resolved class,
 * module or type alias. The references checked are those in extend, include and prepend calls,
 * module self types, simple types and superclass clauses. The visitor takes each element's last
 * qualified-name reference, resolves it, and derives a required count and a maximum count from the
 * symbol's type variable map. Too few arguments get a problem on the reference name with a fix
 * that inserts `untyped` placeholders through a live template. Too many get a problem spanning the
 * surplus arguments with a fix that deletes them.
 */
package com.intellij.lang.ruby.rbs.inspections.probableBugs;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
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
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeListOwner;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;

@ApiStatus.Internal
public final class RbsIncorrectTypeArgumentCountInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // A fresh visitor is created per call and reports into the given holder; on-the-fly and batch
    // runs are treated alike.
    return new MyVisitor(holder);
  }

  private static final class MyVisitor extends RbsPsiVisitor {
    /**
     * Collects the problems registered by checkTypeArguments for the file being inspected.
     */
    private final ProblemsHolder myHolder;

    private MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitExtendCallElement(@NotNull RbsExtendCallElement element) {
      // Only the last of the element's qualified-name references is checked; if there is none,
      // nothing is reported.
      final RbsQualifiedNameSymbolReference reference =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      // Elements with parse errors are skipped, since an incomplete type list would give a
      // misleading argument count.
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) return;
      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitIncludeCallElement(@NotNull RbsIncludeCallElement element) {
      final RbsQualifiedNameSymbolReference reference =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) return;
      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitModuleSelfTypeElement(@NotNull RbsModuleSelfTypeElement element) {
      final RbsQualifiedNameSymbolReference reference =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) return;
      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitPrependCallElement(@NotNull RbsPrependCallElement element) {
      final RbsQualifiedNameSymbolReference reference =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) return;
      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitSimpleType(@NotNull RbsSimpleType element) {
      final RbsQualifiedNameSymbolReference reference =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      // Singleton types are skipped as well, so they are never reported regardless of any type
      // list.
      if (reference == null || element.isSingleton() || PsiTreeUtil.hasErrorElements(element)) return;
      checkTypeArguments(reference, element, element.getTypeList());
    }

    @Override
    public void visitSuperClassElement(@NotNull RbsSuperClassElement element) {
      final RbsQualifiedNameSymbolReference reference =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
      if (reference == null || PsiTreeUtil.hasErrorElements(element)) return;
      checkTypeArguments(reference, element, element.getTypeList());
    }

    /**
     * Compares the argument count of typeList against every symbol the reference resolves to,
     * registering at most one problem per resolved symbol on element.
     */
    private void checkTypeArguments(@NotNull RbsQualifiedNameSymbolReference reference,
                                    @NotNull PsiElement element,
                                    @Nullable RbsTypeList typeList) {
      final Project project = element.getProject();
      final SearchScope searchScope = element.getResolveScope();
      // A missing type list counts as zero arguments, so a bare generic name can still be reported
      // as having too few.
      final int typeListSize = typeList != null ? typeList.getTypeList().size() : 0;
      // A reference can resolve to several symbols; each is checked on its own, so one element may
      // receive more than one problem.
      for (PresentableSymbol resolved : ContainerUtil.filterIsInstance(reference.resolveReference(true), PresentableSymbol.class)) {
        final SymbolPresentation presentation = resolved.getPresentation();
        // expectedSize: one past the last type variable without a default; max: one past the last type variable
        int expectedSize, max;
        if (resolved instanceof RbsContainerSymbol containerSymbol) {
          // Variables are keyed by their zero-based position; only the first symbol stored at each
          // position decides whether that position has a default.
          final MultiMap<Integer, RbsContainerTypeVariableSymbol> typeVariables = containerSymbol.getTypeVariableSymbols(project, searchScope);
          // Example: variables at 0 and 1 without defaults and 2 with a default give expectedSize
          // 2 and max 3, so two or three arguments pass. With no variables at all, both bounds are
          // 0.
          expectedSize = typeVariables.entrySet().stream().filter(it -> {
            final RbsContainerTypeVariableSymbol typeVariable = ContainerUtil.getFirstItem(it.getValue());
            return ObjectUtils.doIfNotNull(typeVariable, RbsContainerTypeVariableSymbol::getDefaultType) == null;
          }).map(Map.Entry::getKey).max(Comparator.naturalOrder()).map(it -> it + 1).orElse(0);
          max = typeVariables.keySet().stream().max(Comparator.naturalOrder()).map(it -> it + 1).orElse(0);
        }
        else if (resolved instanceof RbsTypeAliasSymbol typeAliasSymbol) {
          final Map<Integer, RbsTypeAliasTypeVariableSymbol> typeVariables = typeAliasSymbol.getTypeVariableSymbols(project, searchScope);
          // Same derivation as for containers, but an alias has exactly one variable symbol per
          // position.
          expectedSize = typeVariables.entrySet().stream().filter(it -> it.getValue().getDefaultType() == null)
            .map(Map.Entry::getKey).max(Comparator.naturalOrder()).map(it -> it + 1).orElse(0);
          max = typeVariables.keySet().stream().max(Comparator.naturalOrder()).map(it -> it + 1).orElse(0);
        }
        else continue;

        // Too few arguments: only the reference's own text range is highlighted, and the fix is
        // told how many exist and how many are needed.
        if (typeListSize < expectedSize) {
          myHolder.registerProblem(
            element,
            reference.getRangeInElement(), RbsBundle.message("rbs.inspection.incorrect.type.argument.count.add.description",
                                                             presentation.longDescription(), expectedSize),
            new MyAddQuickFix(typeListSize, expectedSize)
          );
        }
        else if (typeListSize > max && typeList != null) {
          // The argument at index max is the first surplus one. For example, with max 2 and four
          // arguments, the range runs from the third argument to the end of the fourth.
          final PsiElement leftBound = typeList.getTypeList().get(max);
          final PsiElement rightBound = ContainerUtil.getLastItem(typeList.getTypeList());
          // Both bounds are file offsets, so shifting by the element's offset makes the range
          // relative to element as registerProblem expects.
          final TextRange rangeInElement = TextRange.create(leftBound.getTextOffset(), rightBound.getTextRange().getEndOffset())
            .shiftLeft(element.getTextOffset());
          final String description = RbsBundle.message("rbs.inspection.incorrect.type.argument.count.remove.description");
          myHolder.registerProblem(
            element,
            rangeInElement, description,
            new MyRemoveQuickFix(typeListSize, max)
          );
        }
      }
    }
  }

  /**
   * Pads a type list up to the required count with editable `untyped` placeholders.
   */
  private static final class MyAddQuickFix implements LocalQuickFix, DumbAware {
    /**
     * Number of arguments already written when the problem was found.
     */
    private final int myCount;
    /**
     * Required argument count; the fix name shows the difference.
     */
    private final int myExpected;

    private MyAddQuickFix(int count, int expected) {
      myCount = count;
      myExpected = expected;
    }

    @Override
    public boolean availableInBatchMode() {
      // Excluded from batch mode because it relies on the selected editor and an interactive
      // template.
      return false;
    }

    @Override
    public @NotNull String getName() {
      return RbsBundle.message("rbs.inspection.incorrect.type.argument.count.add.quickfix.name", myExpected - myCount);
    }

    @Override
    public @NotNull String getFamilyName() {
      return RbsBundle.message("rbs.inspection.incorrect.type.argument.count.add.quickfix.family.name");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();
      // Works only in the currently selected text editor; without one, the fix does nothing.
      final Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
      if (editor == null) return;

      final TemplateManager templateManager = TemplateManager.getInstance(project);
      // Template segments are appended in order and expanded at the caret; reformatting tidies the
      // spacing afterwards.
      final Template template = templateManager.createTemplate("rbs_add_type_variables_template", "rbs");
      template.setToReformat(true);
      final RbsTypeList typeList = ((RbsTypeListOwner)element).getTypeList();
      // With no list, a full bracket group is built. For example, myExpected 2 yields `[untyped,
      // untyped]`, placed at the end of the reference name by shifting the highlighted range back
      // to file offsets.
      if (typeList == null) {
        template.addTextSegment("[");
        for (int i = 0; i < myExpected; i++) {
          if (i > 0) {
            template.addTextSegment(", ");
          }
          template.addVariable(new ConstantNode("untyped"), true);
        }
        template.addTextSegment("]");
        editor.getCaretModel().moveToOffset(descriptor.getTextRangeInElement().shiftRight(element.getTextOffset()).getEndOffset());
      }
      else {
        // With an existing list, one `, untyped` is appended per missing argument after its last
        // argument. For example, count 1 and expected 3 adds two.
        for (int i = 0; i < myExpected - myCount; i++) {
          template.addTextSegment(", ");
          template.addVariable(new ConstantNode("untyped"), true);
        }
        editor.getCaretModel().moveToOffset(typeList.getTextRange().getEndOffset());
      }
      // Each placeholder is a tab stop the user can overwrite with a real type.
      templateManager.startTemplate(editor, template);
    }
  }

  /**
   * Deletes surplus arguments beyond the symbol's maximum, or the whole bracket group when no
   * arguments are allowed.
   */
  private static final class MyRemoveQuickFix implements LocalQuickFix, DumbAware {
    /**
     * Number of arguments present when the problem was found.
     */
    private final int myCount;
    /**
     * Maximum allowed count, used as the index of the first argument to delete.
     */
    private final int myExpected;

    private MyRemoveQuickFix(int count, int expected) {
      myCount = count;
      myExpected = expected;
    }

    @Override
    public @NotNull String getName() {
      // When zero arguments are allowed, the wording announces removing all of them; both messages
      // receive the number removed.
      return myExpected == 0
             ? RbsBundle.message("rbs.inspection.incorrect.type.argument.count.remove.all.quickfix.name", myCount - myExpected)
             : RbsBundle.message("rbs.inspection.incorrect.type.argument.count.remove.quickfix.name", myCount - myExpected);
    }

    @Override
    public @NotNull String getFamilyName() {
      return RbsBundle.message("rbs.inspection.incorrect.type.argument.count.remove.quickfix.family.name");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();
      // The remove problem is only registered when a type list exists, so the list is expected to
      // be present here.
      final RbsTypeList typeList = Objects.requireNonNull(((RbsTypeListOwner)element).getTypeList());
      if (myExpected == 0) {
        // With nothing allowed, the deletion spans from the `[` before the list to the `]` after
        // it, both found among the list's siblings inside element.
        PsiElement firstToDelete = PsiTreeUtil.findSiblingBackward(typeList, RbsElementTypesGenerated.RBS_KLBRACKET, null);
        PsiElement lastToDelete = PsiTreeUtil.findSiblingForward(typeList, RbsElementTypesGenerated.RBS_KRBRACKET, null);
        element.deleteChildRange(firstToDelete, lastToDelete);
      }
      else {
        // Otherwise deletion starts at the visible leaf just before the first surplus argument,
        // normally its comma. For example, `[A, B, C]` with myExpected 1 loses `, B, C` and keeps
        // the brackets.
        final PsiElement firstToDelete = PsiTreeUtil.prevVisibleLeaf(typeList.getTypeList().get(myExpected));
        final PsiElement lastToDelete = ContainerUtil.getLastItem(typeList.getTypeList());
        typeList.deleteChildRange(firstToDelete, lastToDelete);
      }
    }
  }
}
