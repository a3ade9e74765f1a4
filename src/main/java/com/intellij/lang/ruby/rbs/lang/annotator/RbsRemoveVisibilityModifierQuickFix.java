/*
 * Quick fix that deletes the element its problem descriptor points at, a visibility modifier. It
 * labels itself with the modifier text given at construction.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.RbsBundle;

import org.jetbrains.annotations.NotNull;

final class RbsRemoveVisibilityModifierQuickFix implements LocalQuickFix, DumbAware {
  /**
   * Modifier text used only to fill in the displayed fix name. applyFix ignores it and deletes
   * whatever element was registered.
   */
  private final String myVisibility;

  RbsRemoveVisibilityModifierQuickFix(@NlsSafe @NotNull String visibility) {
    myVisibility = visibility;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    element.delete();
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RbsBundle.message("rbs.annotation.visibility.modifier.remove.quickfix.family.name");
  }

  @Override
  public @NotNull String getName() {
    return RbsBundle.message("rbs.annotation.visibility.modifier.remove.quickfix.name", myVisibility);
  }
}
