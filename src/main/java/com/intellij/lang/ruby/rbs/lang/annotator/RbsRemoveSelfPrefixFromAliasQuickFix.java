/*
 * Quick fix that strips the self prefix from both names of an alias member, turning a singleton
 * alias into an instance alias. It works on the element the problem is registered on and ignores
 * anything that is not an alias member with exactly two method names. It calls the base class
 * range finder once for each name, with the new name first.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RbsRemoveSelfPrefixFromAliasQuickFix extends RbsRemoveSelfPrefixQuickFix {

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement psiElement = descriptor.getPsiElement();
    if (!(psiElement instanceof RbsAliasMember aliasMember)) {
      return;
    }

    List<RbsMethodName> names = aliasMember.getMethodNameList();
    // Only a new-and-old name pair is handled. Any other count leaves the alias unchanged.
    if (names.size() != 2) {
      return;
    }

    RbsMethodName newName = names.get(0);
    RbsMethodName oldName = names.get(1);

    Pair<PsiElement, PsiElement> newNameRange = findSelfElementRange(aliasMember.getFirstChild(), newName);
    aliasMember.deleteChildRange(newNameRange.first, newNameRange.second);

    // This search starts at the new name, so its range ends just before the old name. It runs
    // after the first deletion, while the new name is still in the tree.
    Pair<PsiElement, PsiElement> oldNameRange = findSelfElementRange(newName, oldName);
    aliasMember.deleteChildRange(oldNameRange.first, oldNameRange.second);
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RbsBundle.message("rbs.annotation.singleton.alias.in.interface.quickfix.family.name");
  }

  @Override
  public @NotNull String getName() {
    return RbsBundle.message("rbs.annotation.singleton.alias.in.interface.quickfix.name");
  }
}
