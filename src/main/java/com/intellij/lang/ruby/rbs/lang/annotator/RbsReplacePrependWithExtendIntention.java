/*
 * Intention that rewrites an RBS prepend member under the caret as an extend member with the same
 * name. isAvailable and invoke both search upward from the caret element for the enclosing
 * prepend, so any token inside the member qualifies. invoke rebuilds the member text from the
 * qualified name plus any type arguments, then swaps in a new extend member built from that text.
 * Being DumbAware, it can be offered during indexing.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.lang.ruby.rbs.psi.util.RbsPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependMember;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedName;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

final class RbsReplacePrependWithExtendIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  private final String myText;

  /**
   * The text is not shown by itself; getText passes it as the argument of a bundle message.
   */
  RbsReplacePrependWithExtendIntention(@NotNull String text) {
    myText = text;
  }

  @Override
  public @NotNull String getFamilyName() {
    return RbsBundle.message("rbs.annotation.interface.prepended.replace.extend.quickfix.family.name");
  }

  @Override
  public @NotNull String getText() {
    return RbsBundle.message("rbs.annotation.interface.prepended.replace.extend.quickfix.name", myText);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
    throws IncorrectOperationException {

    // The false flag lets the caret element itself match when it already is a prepend member.
    RbsPrependMember prepend = PsiTreeUtil.getParentOfType(element, RbsPrependMember.class, false);
    if (prepend == null) return;

    RbsQualifiedName qualifiedName = prepend.getQualifiedName();
    // With no qualified name there is nothing to build the extend from, so the tree is left
    // unchanged.
    if (qualifiedName == null) return;

    // Arguments are joined by their toString. For name Foo with arguments whose string forms are A
    // and B, this gives "Foo[A, B]"; with no arguments it gives plain "Foo".
    String joinedParameters = String.join(", ", ContainerUtil.map(prepend.getIncludedModuleArguments(), argument -> argument.toString()));
    String member = joinedParameters.isEmpty()
                    ? qualifiedName.getText()
                    : qualifiedName.getText() + "[" + joinedParameters + "]";
    // The factory builds an extend member from the assembled text, and replace puts it where the
    // prepend node was.
    prepend.replace(RbsPsiElementFactory.createExtendMember(project, member));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    // Uses the same upward search as invoke, so the action is offered wherever invoke can find a
    // prepend, though invoke may still stop early when the name is missing.
    RbsPrependMember prepend = PsiTreeUtil.getParentOfType(element, RbsPrependMember.class, false);
    return prepend != null;
  }
}
