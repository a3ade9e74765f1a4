/*
 * Quick fix that deletes the element its problem descriptor points at, here a self type binding on
 * a proc with untyped parameters. The name shown to the user is built from text the caller
 * supplies.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.RbsBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

final class RbsRemoveProcSelfTypeBindingQuickFix implements LocalQuickFix, DumbAware {
  /**
   * Text inserted into the displayed fix name. It is set once by the constructor and read only by
   * getName.
   */
  @Nls
  private final @NotNull String myText;

  RbsRemoveProcSelfTypeBindingQuickFix(@Nls @NotNull String text) {
    myText = text;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // The whole registered element is removed, so the problem must be registered on exactly the
    // binding to drop.
    element.delete();
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RbsBundle.message("rbs.annotation.self.type.in.proc.with.untyped.parameters.remove.quickfix.family.name");
  }

  @Override
  public @NotNull String getName() {
    return RbsBundle.message("rbs.annotation.self.type.in.proc.with.untyped.parameters.remove.quickfix.name", myText);
  }
}
