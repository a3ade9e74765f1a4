// Stand-in for the IntelliJ Platform's ProblemsHolder: only what this plugin calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Collects the problems an inspection's visitor reports in one file. */
public class ProblemsHolder {
  private final PsiFile myFile;
  private final boolean myOnTheFly;
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  /**
   * Unlike the platform's holder, this stub takes no InspectionManager and builds each descriptor
   * directly as a ProblemDescriptorBase.
   */
  public ProblemsHolder(@NotNull PsiFile file, boolean onTheFly) {
    myFile = file;
    myOnTheFly = onTheFly;
  }

  public @NotNull Project getProject() {
    return myFile.getProject();
  }

  public @NotNull PsiFile getFile() {
    return myFile;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  /**
   * The descriptor is stored as given; the platform's holder also moves a problem on an injected
   * fragment to its host file, which this stub does not.
   */
  public void registerProblem(@NotNull ProblemDescriptor problem) {
    myProblems.add(problem);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, @NotNull LocalQuickFix @NotNull ... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, null, fixes);
  }

  public void registerProblem(@NotNull PsiElement element,
                              @NotNull String description,
                              @NotNull ProblemHighlightType highlightType,
                              @NotNull LocalQuickFix @NotNull ... fixes) {
    registerProblem(element, description, highlightType, null, fixes);
  }

  public void registerProblem(@NotNull PsiElement element,
                              @Nullable TextRange rangeInElement,
                              @NotNull String description,
                              @NotNull LocalQuickFix @NotNull ... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, rangeInElement, fixes);
  }

  public void registerProblem(@NotNull PsiElement element,
                              @NotNull String description,
                              @NotNull ProblemHighlightType highlightType,
                              @Nullable TextRange rangeInElement,
                              @NotNull LocalQuickFix @NotNull ... fixes) {
    registerProblem(new ProblemDescriptorBase(element, rangeInElement, description, highlightType, fixes));
  }

  public @NotNull List<ProblemDescriptor> getResults() {
    return Collections.unmodifiableList(myProblems);
  }
}
