/*
 * Rewrites an RBS prepend member as an include member with the same qualified name and arguments,
 * offered when the caret is in or on a prepend member. isAvailable and invoke use the same
 * enclosing-member lookup, so invoke edits the member that made the action available. The
 * constructor's text is used only for the displayed label.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.lang.ruby.rbs.psi.util.RbsPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependMember;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

final class RbsReplacePrependWithIncludeIntention extends BaseElementAtCaretIntentionAction implements DumbAware, HighPriorityAction {

  /**
   * Shown only in the action label; it does not change what invoke writes.
   */
  private final @NotNull String myText;

  RbsReplacePrependWithIncludeIntention(final @NotNull String text) {
    myText = text;
  }

  @Override
  public @NotNull String getFamilyName() {
    return RbsBundle.message("rbs.annotation.interface.prepended.replace.include.quickfix.family.name");
  }

  @Override
  public @NotNull String getText() {
    return RbsBundle.message("rbs.annotation.interface.prepended.replace.include.quickfix.name", myText);
  }

  @Override
  public void invoke(final @NotNull Project project, final @NotNull Editor editor, final @NotNull PsiElement element)
    throws IncorrectOperationException {
    // Passing false lets the element itself match when it is the prepend member.
    final var prependedMember = PsiTreeUtil.getParentOfType(element, RbsPrependMember.class, false);
    if (prependedMember == null) return;
    final var moduleQName = prependedMember.getQualifiedName();
    // Without a qualified name there is nothing to write after include, so the member is left
    // unchanged.
    if (moduleQName == null) return;
    // Each argument's toString is joined with ", ", so arguments A and B give "A, B".
    final var args = String.join(", ", ContainerUtil.map(prependedMember.getIncludedModuleArguments(), arg -> arg.toString()));
    final String includedMemberText;
    // With no arguments the bare name is used; otherwise the result is, for example, "Foo[A, B]".
    if (args.isEmpty()) {
      includedMemberText = moduleQName.getText();
    }
    else {
      includedMemberText = moduleQName.getText() + "[" + args + "]";
    }

    final var replacement = RbsPsiElementFactory.createIncludeMember(project, includedMemberText);
    // The whole prepend member is swapped for the newly built include member.
    prependedMember.replace(replacement);
  }

  @Override
  public boolean isAvailable(final @NotNull Project project, final @NotNull Editor editor, final @NotNull PsiElement element) {
    // Same lookup as invoke.
    return PsiTreeUtil.getParentOfType(element, RbsPrependMember.class, false) != null;
  }
}
