/*
 * Quick fix that removes the self or self? prefix in front of a method member's name, leaving the
 * name itself in place. It acts only when the descriptor's element is a method member that has a
 * name, and it gets the span to delete from the base class range finder.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;

import org.jetbrains.annotations.NotNull;

final class RbsRemoveSelfPrefixFromMethodQuickFix extends RbsRemoveSelfPrefixQuickFix {

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement psiElement = descriptor.getPsiElement();
    if (!(psiElement instanceof RbsMethodMember methodMember)) {
      return;
    }

    RbsMethodName methodName = methodMember.getMethodName();
    if (methodName == null) {
      return;
    }

    Pair<PsiElement, PsiElement> range = findSelfElementRange(methodMember.getFirstChild(), methodName);
    // If no self keyword follows the first child, there is nothing to remove. If the name has no
    // previous sibling, only the keyword itself is deleted.
    if (range.first != null) {
      methodMember.deleteChildRange(range.first, range.second == null ? range.first : range.second);
    }
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RbsBundle.message("rbs.annotation.singleton.method.in.interface.quickfix.family.name");
  }

  @Override
  public @NotNull String getName() {
    return RbsBundle.message("rbs.annotation.singleton.method.in.interface.quickfix.name");
  }
}
