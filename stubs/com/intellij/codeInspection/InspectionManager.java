// Stand-in for the IntelliJ Platform's InspectionManager: only what this plugin calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InspectionManager {
  private static final InspectionManager ourInstance = new InspectionManager();

  public static @NotNull InspectionManager getInstance(@NotNull Project project) {
    return ourInstance;
  }

  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String description,
                                                            @Nullable LocalQuickFix fix, @NotNull ProblemHighlightType highlightType,
                                                            boolean onTheFly) {
    // onTheFly is ignored here; the platform passes it into the descriptor.
    return new ProblemDescriptorBase(element, null, description, highlightType,
                                     fix == null ? LocalQuickFix.EMPTY_ARRAY : new LocalQuickFix[]{fix});
  }
}
