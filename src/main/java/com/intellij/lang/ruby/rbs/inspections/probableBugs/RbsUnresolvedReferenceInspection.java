/*
 * Flags RBS symbol references that resolve to nothing and, for simple names, offers a quick fix
 * that adds a use directive importing a matching declaration. The visitor asks the symbol
 * reference service for the RBS references on each element. It skips any reference that resolves
 * and registers an unknown-symbol problem over the range of each one that does not. Candidates
 * come from scanning class, interface, module and type-alias symbols in the reference's search
 * scope for a matching short name. The fix inserts the import directly when there is one
 * candidate, or shows a popup and inserts the chosen one inside a write command.
 */
package com.intellij.lang.ruby.rbs.inspections.probableBugs;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsPsiSymbolReference;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.lang.ruby.rbs.psi.util.RbsPsiEditUtil;
import com.intellij.lang.ruby.rbs.psi.util.RbsPsiElementFactory;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceService;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsUseClause;
import com.intellij.ruby.rbs.common.psi.api.RbsUseDirective;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ui.list.TargetPopup;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class RbsUnresolvedReferenceInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // The same visitor serves on-the-fly and batch runs; isOnTheFly is not passed on.
    return new MyVisitor(holder);
  }

  private static class MyVisitor extends RbsPsiVisitor {
    private final Project myProject;
    private final ProblemsHolder myProblemsHolder;

    protected MyVisitor(@NotNull ProblemsHolder problemsHolder) {
      myProject = problemsHolder.getProject();
      myProblemsHolder = problemsHolder;
    }

    @Override
    public void visitPsiElement(@NotNull PsiElement element) {
      // One element can carry several references, and each unresolved one is reported as its own
      // problem.
      for (final RbsPsiSymbolReference symbolReference : PsiSymbolReferenceService.getService()
        .getReferences(element, RbsPsiSymbolReference.class)) {
        // Only an empty resolve result counts as unresolved; any target, even several, suppresses
        // the problem.
        if (!symbolReference.resolveReference().isEmpty()) {
          continue;
        }

        // The list stays empty for qualified names, for references inside use clauses, or when no
        // candidate exists, and the problem is then registered with no fix.
        final List<LocalQuickFix> fixes = new ArrayList<>();

        // Offer adding a use clause only for simple, unqualified names outside of use clauses
        if (symbolReference instanceof RbsQualifiedNameSymbolReference qualifiedNameSymbolReference &&
            !(element instanceof RbsUseClause) &&
            !(qualifiedNameSymbolReference.getQualifiedName().contains("::"))) {
          // For a reference written as Foo, this may yield symbols such as A::Foo and B::Foo,
          // which a use directive could bring into scope.
          Set<RbsQualifiedNameSymbol> candidates = getUseClauseCandidates(
            myProject,
            qualifiedNameSymbolReference.getSearchScope(),
            qualifiedNameSymbolReference
          );

          if (!candidates.isEmpty()) {
            fixes.add(new MyQuickFix(candidates));
          }
        }

        // Passing the range in the element makes the highlight cover only the reference text
        // rather than the whole element.
        myProblemsHolder.registerProblem(
          element,
          getErrorMessage(symbolReference),
          ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
          symbolReference.getRangeInElement(),
          fixes.toArray(LocalQuickFix.EMPTY_ARRAY)
        );
      }
    }

    /**
     * Qualified-name references report their qualified name; any other reference reports the text
     * of its range.
     */
    private static @InspectionMessage @NotNull String getErrorMessage(@NotNull PsiSymbolReference symbolReference) {
      if (symbolReference instanceof RbsQualifiedNameSymbolReference rbsQualifiedNameSymbolReference) {
        return RbsBundle.message("rbs.inspection.unresolved.reference.description", rbsQualifiedNameSymbolReference.getQualifiedName());
      }

      return RbsBundle.message("rbs.inspection.unresolved.reference.description", PsiSymbolReference.getReferenceText(symbolReference));
    }

    private static @NotNull Set<RbsQualifiedNameSymbol> getUseClauseCandidates(@NotNull Project project,
                                                                               @NotNull SearchScope searchScope,
                                                                               @NotNull RbsQualifiedNameSymbolReference symbolReference) {
      final String name = PsiSymbolReference.getReferenceText(symbolReference);
      final EnumSet<RbsQualifiedNameCompletionTarget> completionTargets = symbolReference.getCompletionTargets();
      // Entries are ordered and compared by the parent namespace of their Fqn, so two symbols in
      // the same namespace count as duplicates. TreeSet keeps the first one added, so a class
      // A::Foo wins over a module A::Foo because classes are scanned first.
      final Set<RbsQualifiedNameSymbol> candidates = new TreeSet<>(Comparator.comparing(it -> it.getFqn().split().getParent()));

      // An empty target set means no restriction and admits classes, interfaces and modules, but
      // type aliases are scanned only when explicitly requested.
      if (completionTargets.contains(RbsQualifiedNameCompletionTarget.CLASS) || completionTargets.isEmpty()) {
        // A symbol whose Fqn is equivalent to the bare name, such as a top-level declaration, is
        // excluded.
        RbsClassSymbol.stream(project, searchScope)
          .filter(it -> it.getName().equals(name) && !it.getFqn().isEquivalentTo(name))
          .forEach(candidates::add);
      }

      if (completionTargets.contains(RbsQualifiedNameCompletionTarget.INTERFACE) || completionTargets.isEmpty()) {
        // For interfaces, the Fqn is compared against the name with a leading underscore before
        // excluding it.
        RbsInterfaceSymbol.stream(project, searchScope)
          .filter(it -> it.getName().equals(name) && !it.getFqn().isEquivalentTo("_" + name))
          .forEach(candidates::add);
      }

      if (completionTargets.contains(RbsQualifiedNameCompletionTarget.MODULE) || completionTargets.isEmpty()) {
        RbsModuleSymbol.stream(project, searchScope)
          .filter(it -> it.getName().equals(name) && !it.getFqn().isEquivalentTo(name))
          .forEach(candidates::add);
      }

      if (completionTargets.contains(RbsQualifiedNameCompletionTarget.TYPE_ALIAS)) {
        RbsTypeAliasSymbol.stream(project, searchScope)
          .filter(it -> it.getName().equals(name) && !it.getFqn().isEquivalentTo(name))
          .forEach(candidates::add);
      }

      // The candidate set is returned read-only in its namespace order, which the quick fix keeps
      // for its popup.
      return Collections.unmodifiableSet(candidates);
    }
  }

  /**
   * DumbAware lets the fix be offered while indexes are being built.
   */
  private static class MyQuickFix implements LocalQuickFix, DumbAware {
    /**
     * The annotation marks the candidate list as allowed to be shared with the copy of the fix
     * used for previews.
     */
    @FileModifier.SafeFieldForPreview
    private final List<RbsQualifiedNameSymbol> myCandidates;

    private MyQuickFix(@NotNull Collection<RbsQualifiedNameSymbol> candidates) {
      // Copying preserves the sorted order of the incoming set and makes the list immutable.
      myCandidates = List.copyOf(candidates);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      final PsiElement psiElement = descriptor.getPsiElement();
      // The file is held through a smart pointer because the popup choice may come after the PSI
      // has changed. If the file is gone by then, the action inserts nothing.
      final SmartPsiElementPointer<PsiFile> pointer = SmartPointerManager.createPointer(psiElement.getContainingFile());
      final Consumer<RbsQualifiedNameSymbol> action = target -> {
        final PsiFile file = pointer.dereference();

        if (file == null) {
          return;
        }

        final RbsUseDirective useDirective = RbsPsiElementFactory.createUseDirective(project, new RbsUseClauseType.Import(target.getFqn()));

        RbsPsiEditUtil.insertStatement(file, useDirective);
      };

      // A single candidate is imported immediately within applyFix; with no candidates nothing
      // happens.
      if (myCandidates.size() == 1) {
        action.accept(ContainerUtil.getOnlyItem(myCandidates));
      } else if (myCandidates.size() > 1) {
        // Without an editor showing the element there is nowhere to place the popup, so the fix
        // does nothing.
        final Editor editor = PsiEditorUtil.findEditor(psiElement);

        if (editor == null) {
          return;
        }

        final String title = RbsBundle.message("rbs.inspection.unresolved.reference.add.use.clause.quickfix.title");
        // Each entry shows the short name with its namespace as container text, e.g. A::B::Foo
        // appears as Foo with A::B.
        final List<TargetPresentation> presentations = ContainerUtil.map(myCandidates, candidate -> {
          final Fqn splittedFqn = candidate.getFqn().split();

          return TargetPresentation.builder(splittedFqn.getName())
            .icon(candidate.getPresentation().icon())
            .containerText(splittedFqn.getParent().join())
            .presentation();
        });

        // The selection callback runs later, outside the write context of applyFix, so it opens
        // its own named write command to modify the file.
        final JBPopup popup = TargetPopup.createTargetPopup(title, myCandidates, presentations, target ->
          WriteCommandAction.runWriteCommandAction(
            project,
            RbsBundle.message("rbs.inspection.unresolved.reference.add.use.clause.quickfix.command"),
            null,
            () -> action.accept(target)
          )
        );

        popup.showInBestPositionFor(editor);
      }
    }

    @Override
    public boolean availableInBatchMode() {
      // Batch application is disabled because choosing among several candidates needs an
      // interactive popup.
      return false;
    }

    @Override
    public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
      // The preview shows the import of the first candidate in namespace order, even when applying
      // would ask the user to choose.
      final RbsQualifiedNameSymbol target = ContainerUtil.getFirstItem(myCandidates);

      if (target == null) {
        return IntentionPreviewInfo.DIFF;
      }

      final RbsUseDirective useDirective = RbsPsiElementFactory.createUseDirective(project, new RbsUseClauseType.Import(target.getFqn()));
      // The directive is inserted into the file behind the preview descriptor, and the resulting
      // change is rendered as a diff.
      RbsPsiEditUtil.insertStatement(previewDescriptor.getPsiElement().getContainingFile(), useDirective);

      return IntentionPreviewInfo.DIFF;
    }

    @Override
    public @NotNull String getFamilyName() {
      return RbsBundle.message("rbs.inspection.unresolved.reference.add.use.clause.quickfix.family.name");
    }
  }
}
