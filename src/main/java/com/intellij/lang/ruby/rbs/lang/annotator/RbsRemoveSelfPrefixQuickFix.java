/*
 * Base for quick fixes that strip a self prefix from method names. Subclasses get the span to
 * delete from the single helper here and remove that span from the tree themselves.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

abstract class RbsRemoveSelfPrefixQuickFix implements LocalQuickFix, DumbAware {

  // Range from the "self" / "self?" keyword up to the element just before the method name
  protected Pair<PsiElement, PsiElement> findSelfElementRange(@NotNull PsiElement startingElement, @NotNull RbsMethodName methodName) {
    PsiElement keywordSelf = PsiTreeUtil.findSiblingForward(startingElement, RbsElementTypesGenerated.RBS_KSELF, null);
    PsiElement keywordSelfQ = PsiTreeUtil.findSiblingForward(startingElement, RbsElementTypesGenerated.RBS_KSELFQ, null);
    // A plain self match wins even when a self? comes first. The range start is null when neither
    // keyword follows the starting element.
    PsiElement firstElement = ObjectUtils.coalesce(keywordSelf, keywordSelfQ);
    // The end comes from the method name, not the keyword, and is null when the name has no
    // previous sibling.
    PsiElement lastElement = methodName.getPrevSibling();
    return Pair.create(firstElement, lastElement);
  }
}
