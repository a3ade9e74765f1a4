/*
 * Checks each RBS class and module declaration against the other partial declarations of the same
 * container symbol to see whether they declare the same number of type variables. The visitor
 * looks up all declarations of the symbol in the collection search scope. It indexes their type
 * variable names by position and counts the distinct sizes that differ from the current one. On
 * any mismatch it registers a problem on the declaration's symbol range and offers fixes. The add
 * fix runs a live template seeded with the indexed names, the remove fix deletes trailing
 * parameters, and the go-to fix lists the differing declarations.
 */
package com.intellij.lang.ruby.rbs.inspections.probableBugs;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclaration;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.util.RbsPsiEditUtil;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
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
import com.intellij.ruby.rbs.common.psi.api.RbsClassDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParams;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParamsOwner;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.indexing.DumbModeAccessType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;
import org.jetbrains.plugins.ruby.util.StreamUtil;

@ApiStatus.Internal
public final class RbsConflictingTypeVariableCountInspection extends LocalInspectionTool {

  // Used to reduce the number of possible quick fixes
  // Goto quick fix will work in any case
  private static final int MAX_NUMBER_OF_DIFFERENT_CASES_MISMATCH_TYPE_VARIABLES = 5;
  /**
   * Fallback default for a template variable when no other partial declaration has a type variable
   * at that position.
   */
  private static final String EMPTY_TYPE_VARIABLE_NAME = "";

  /**
   * The same visitor is returned whether the inspection runs on the fly or in batch, so isOnTheFly
   * has no effect on the check.
   */
  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  /**
   * Sends class and module declarations through one shared check, so both kinds of container are
   * handled the same way.
   */
  private static final class MyVisitor extends RbsPsiVisitor {

    private final ProblemsHolder myHolder;

    private MyVisitor(final @NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitClassDecl(final @NotNull RbsClassDecl declaration) {
      visit(declaration);
    }

    @Override
    public void visitModuleDecl(final @NotNull RbsModuleDecl declaration) {
      visit(declaration);
    }

    /**
     * Every guard below returns quietly, so a declaration is only reported once it parses cleanly
     * and resolves to a container symbol with a name.
     */
    private void visit(final @NotNull RbsContainerDeclarationElement declaration) {
      // Declarations containing parse errors are skipped, so a parameter list that is still being
      // typed is not reported.
      if (PsiTreeUtil.hasErrorElements(declaration)) {
        return;
      }

      PsiSymbolDeclaration symbolDeclaration = ExtensionsKt.getSymbolDeclaration(declaration,
                                                                                 PsiSymbolDeclarationHints.symbolClassHint(RbsContainerSymbol.class));

      if (symbolDeclaration == null) {
        return;
      }

      Symbol symbol = symbolDeclaration.getSymbol();

      if (!(symbol instanceof RbsContainerSymbol declarationSymbol)) {
        return;
      }

      // A declaration without a name identifier, or whose identifier has no parent element, is
      // never reported.
      PsiElement declarationNameIdentifier = declaration.getNameIdentifier();
      if (declarationNameIdentifier == null) {
        return;
      }
      PsiElement declarationFullName = declarationNameIdentifier.getParent();
      if (declarationFullName == null) {
        return;
      }

      Project project = declaration.getProject();
      SearchScope searchScope = RbsSearchScope.collectionScope(project);

      // The number of type variable symbols on this declaration is the reference that every other
      // partial declaration is compared against.
      int currentCount = ExtensionsKt.getSymbols(declaration, RbsContainerTypeVariableSymbol.class).size();

      List<? extends RbsPsiSymbolDeclaration> partialSymbolDeclarations =
        RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, declarationSymbol);
      // Maps a 1-based position to the names used there across all partial declarations, e.g. [A,
      // B] and [T] give 1 -> A, T and 2 -> B. It later seeds the add fix's template choices.
      MultiMap<Integer, String> possibleTypeArgumentNames = new MultiMap<>();

      getStreamOfListOfTypeVariableSymbols(partialSymbolDeclarations).forEach(list -> {
        int currentPosition = 1;
        for (RbsContainerTypeVariableSymbol typeVariableSymbol : list) {
          possibleTypeArgumentNames.putValue(currentPosition, typeVariableSymbol.getName());
          currentPosition++;
        }
      });

      // Counts distinct sizes that differ from the current count. For a current count of 1 and
      // other sizes 2, 2, 3 and 1, the distinct sizes are {2, 3, 1}; dropping 1 leaves 2 mismatch
      // cases.
      int numberDifferentCasesMismatchTypeVariables =
        (int)getStreamOfListOfTypeVariableSymbols(partialSymbolDeclarations)
          .map(it -> it.size())
          .distinct()
          .filter(it -> it != currentCount)
          .count();

      // Zero means every partial declaration agrees with this one, so there is nothing to report.
      if (numberDifferentCasesMismatchTypeVariables == 0) {
        return;
      }

      // Beyond five distinct mismatching sizes, only navigation is offered instead of one add or
      // remove fix per declaration.
      if (numberDifferentCasesMismatchTypeVariables > MAX_NUMBER_OF_DIFFERENT_CASES_MISMATCH_TYPE_VARIABLES) {
        myHolder.registerProblem(declaration,
                                 symbolDeclaration.getRangeInDeclaringElement(),
                                 RbsBundle.message("rbs.inspection.conflicting.type.variable.count.description",
                                                   declarationSymbol.getPresentation().longDescription(),
                                                   currentCount),
                                 new MyGoToQuickFix());
      }
      else {
        // One fix is built per mismatching declaration, and each add fix takes that declaration's
        // count as its target.
        List<@NotNull LocalQuickFix> quickFixes = new ArrayList<>();

        partialSymbolDeclarations.forEach(partialSymbolDeclaration -> {
          PsiElement declaringElement = partialSymbolDeclaration.getDeclaringElement();
          // Declaring elements that are not container declarations contribute no fix, matching the
          // filtering in the stream helper.
          if (!(declaringElement instanceof RbsContainerDeclarationElement containerDeclarationElement)) {
            return;
          }

          int otherCount = ExtensionsKt.getSymbols(containerDeclarationElement, RbsContainerTypeVariableSymbol.class).size();
          // For example, with a current count of 2, a declaration with 4 yields a fix adding 2
          // variables and one with 1 yields a fix removing 1. Equal counts yield nothing.
          if (otherCount > currentCount) {
            quickFixes.add(new MyAddQuickFix(currentCount, otherCount, possibleTypeArgumentNames));
          }
          if (otherCount < currentCount) {
            quickFixes.add(new MyRemoveQuickFix(currentCount - otherCount));
          }
        });

        // Navigation is appended last, after every add and remove fix.
        quickFixes.add(new MyGoToQuickFix());

        myHolder.registerProblem(declaration,
                                 symbolDeclaration.getRangeInDeclaringElement(),
                                 RbsBundle.message("rbs.inspection.conflicting.type.variable.count.description",
                                                   declarationSymbol.getPresentation().longDescription(),
                                                   currentCount),
                                 quickFixes.toArray(LocalQuickFix[]::new));
      }
    }
  }

  /**
   * Turns each partial declaration into the type variable symbols of its declaring element and
   * drops elements that are not container declarations. Each call re-queries the symbols, which is
   * why the visitor's two calls each walk the declarations again.
   */
  private static @NotNull Stream<List<RbsContainerTypeVariableSymbol>>
  getStreamOfListOfTypeVariableSymbols(@NotNull List<? extends RbsPsiSymbolDeclaration> partialDeclarations) {
    return partialDeclarations
      .stream()
      .map(it -> it.getDeclaringElement())
      .mapMulti(StreamUtil.select(RbsContainerDeclarationElement.class))
      .map(it -> ExtensionsKt.getSymbols(it, RbsContainerTypeVariableSymbol.class));
  }

  /**
   * Grows the type variable list to a target count through an interactive template. It needs the
   * selected editor, so it is excluded from batch mode.
   */
  private static final class MyAddQuickFix implements LocalQuickFix, DumbAware, HighPriorityAction {

    /**
     * Holds the position-to-names map built by the visitor, shared by every add fix created for
     * the same problem.
     */
    @FileModifier.SafeFieldForPreview
    private final @NotNull MultiMap<Integer, String> myPossibleTypeVariableNames;
    private final int myCurrentCount;
    private final int myExpectedCount;

    private MyAddQuickFix(int currentCount, int expectedCount, final @NotNull MultiMap<Integer, String> possibleTypeArgumentNames) {
      myCurrentCount = currentCount;
      myExpectedCount = expectedCount;
      myPossibleTypeVariableNames = possibleTypeArgumentNames;
    }

    @Override
    public boolean availableInBatchMode() {
      return false;
    }

    /**
     * The shown count is the number of variables to add, e.g. expected 4 and current 2 shows 2.
     */
    @Override
    public @NotNull String getName() {
      return RbsBundle.message("rbs.inspection.conflicting.type.variable.count.add.quickfix.name",
                               myExpectedCount - myCurrentCount);
    }

    @Override
    public @NotNull String getFamilyName() {
      return RbsBundle.message("rbs.inspection.conflicting.type.variable.count.add.quickfix.family.name");
    }

    @Override
    public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
      // The cast holds because the visitor only registers problems on container declaration
      // elements.
      RbsContainerDeclarationElement element = (RbsContainerDeclarationElement)descriptor.getPsiElement();

      // Without a selected text editor the template cannot run, so the fix does nothing.
      Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
      if (editor == null) {
        return;
      }

      TemplateManager manager = TemplateManager.getInstance(project);
      Template template = manager.createTemplate("rbs_add_type_variables_to_partial_declarations_template", "rbs");
      template.setToReformat(true);

      RbsModuleTypeParams typeList = element.getModuleTypeParams();

      // When there is no parameter list at all, the whole bracketed list is written after the
      // name. For an expected count of 2 the template is "[", variable 1, ", ", variable 2, "]".
      if (typeList == null) {
        PsiElement name = element.getNameIdentifier();
        if (name != null) {
          template.addTextSegment("[");
          for (int i = 0; i < myExpectedCount; i++) {
            if (i > 0) {
              template.addTextSegment(", ");
            }
            // Each variable defaults to the first name seen at that position, falls back to the
            // empty constant, and offers every collected name as a lookup choice.
            Collection<String> candidates = myPossibleTypeVariableNames.get(i + 1);
            String defaultCandidate = ObjectUtils.coalesce(ContainerUtil.getFirstItem(candidates), EMPTY_TYPE_VARIABLE_NAME);
            template.addVariable(new ConstantNode(defaultCandidate).withLookupStrings(candidates), true);
          }
          template.addTextSegment("]");
          // The template is inserted at the caret, so the caret is placed right after the name.
          editor.getCaretModel().moveToOffset(name.getTextRange().getEndOffset());
        }
      }
      else {
        // With an existing list, only the missing variables are appended, and positions continue
        // after the current ones. Current 1 and expected 3 gives ", " plus position 2, then ", "
        // plus position 3.
        for (int i = 0; i < myExpectedCount - myCurrentCount; i++) {
          template.addTextSegment(", ");
          Collection<String> candidates = myPossibleTypeVariableNames.get(myCurrentCount + i + 1);
          String defaultCandidate = ObjectUtils.coalesce(ContainerUtil.getFirstItem(candidates), EMPTY_TYPE_VARIABLE_NAME);
          template.addVariable(new ConstantNode(defaultCandidate).withLookupStrings(candidates), true);
        }
        // The caret goes one character before the end of the list's text range, i.e. in front of
        // its closing bracket, so the new entries land inside it.
        editor.getCaretModel().moveToOffset(typeList.getTextRange().getEndOffset() - 1);
      }

      // Starting the template inserts the segments at the caret and lets the user step through
      // each variable.
      manager.startTemplate(editor, template);
    }
  }

  /**
   * Shrinks this declaration's type variable list by a fixed number of trailing parameters.
   */
  private static final class MyRemoveQuickFix implements LocalQuickFix, DumbAware, HighPriorityAction {

    private final int myNumberDeleteVariables;

    private MyRemoveQuickFix(int numberDeleteVariables) {
      myNumberDeleteVariables = numberDeleteVariables;
    }

    @Override
    public @NotNull String getName() {
      return RbsBundle.message("rbs.inspection.conflicting.type.variable.count.remove.quickfix.name", myNumberDeleteVariables);
    }

    @Override
    public @NotNull String getFamilyName() {
      return RbsBundle.message("rbs.inspection.conflicting.type.variable.count.remove.quickfix.family.name");
    }

    @Override
    public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
      RbsContainerDeclarationElement element = (RbsContainerDeclarationElement)descriptor.getPsiElement();
      RbsModuleTypeParams moduleTypeParams = element.getModuleTypeParams();

      // A declaration with no parameter list has nothing to remove.
      if (moduleTypeParams == null) {
        return;
      }

      // Removing as many parameters as exist deletes the whole bracketed list rather than leaving
      // empty brackets behind.
      if (moduleTypeParams.getModuleTypeParamList().size() == myNumberDeleteVariables) {
        moduleTypeParams.delete();
      }
      else {
        // Deletes the last parameter repeatedly, re-reading the list on each pass, so removal
        // always works from the end.
        for (int currentDeletedVariables = 0; currentDeletedVariables != myNumberDeleteVariables; currentDeletedVariables++) {
          PsiElement psiElement = ContainerUtil.getLastItem(moduleTypeParams.getModuleTypeParamList());
          // If the list runs out before the requested number is removed, the whole parameter list
          // is deleted and the loop stops.
          if (psiElement == null) {
            moduleTypeParams.delete();
            return;
          }
          RbsPsiEditUtil.deleteListElement(psiElement);
        }
      }
    }
  }

  /**
   * Lists the other partial declarations whose parameter count differs from this one and navigates
   * to them. It only reads and navigates, so it runs outside a write action.
   */
  private static final class MyGoToQuickFix implements LocalQuickFix, DumbAware, LowPriorityAction {

    @Override
    public @NotNull String getFamilyName() {
      return RbsBundle.message("rbs.inspection.conflicting.type.variable.count.goTo.quickfix.family.name");
    }

    @Override
    public boolean startInWriteAction() {
      return false;
    }

    @Override
    public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
      RbsContainerDeclarationElement declaration = (RbsContainerDeclarationElement)descriptor.getPsiElement();
      // The symbol is resolved again when the fix is applied. A symbol that is not navigatable
      // ends the fix.
      RbsContainerSymbol declarationSymbol = ExtensionsKt.getSymbol(declaration, RbsContainerSymbol.class);
      if (!(declarationSymbol instanceof NavigatableSymbol)) {
        return;
      }

      Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
      if (editor == null) {
        return;
      }

      // The count is recomputed because the document may have changed since the problem was
      // registered.
      int currentCount = ExtensionsKt.getSymbols(declaration, RbsContainerTypeVariableSymbol.class).size();

      // The index lookup is allowed during indexing, in line with the DumbAware marker. The
      // results are sorted before being shown.
      List<? extends NavigationTarget> targets =
        DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> RbsPsiSymbolDeclarationSearcher.getDeclarations(
                                                                    project, RbsSearchScope.collectionScope(project), declarationSymbol)
                                                                  .stream()
                                                                  .filter(it -> {
                                                                    PsiElement element = it.getDeclaringElement();
                                                                    // The declaration the fix was invoked on is excluded
                                                                    // from the targets.
                                                                    if (element.equals(declaration)) {
                                                                      return false;
                                                                    }
                                                                    if (!(element instanceof RbsModuleTypeParamsOwner)) {
                                                                      return false;
                                                                    }
                                                                    // Keeps only declarations whose type parameter list
                                                                    // size differs from the current count.
                                                                    return ((RbsModuleTypeParamsOwner)element).getModuleTypeParamList()
                                                                             .size() != currentCount;
                                                                  })
                                                                  .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
                                                                  .sorted()
                                                                  .toList());

      // The sorted targets are handed to the navigation popup, positioned relative to the selected
      // editor.
      NavigationTargetPopup
        .builder(targets)
        .withTitle(RbsBundle.message("rbs.inspection.conflicting.type.variable.count.goTo.quickfix.name.popup.title"))
        .navigateOrShowInBestPositionFor(editor);
    }

    /**
     * Navigation needs an editor and a popup, so it is not offered in batch mode.
     */
    @Override
    public boolean availableInBatchMode() {
      return false;
    }
  }
}
