// Stand-in for the IntelliJ Platform's CommentUtilCore: only what this plugin calls.
package com.intellij.util.codeInsight;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public final class CommentUtilCore {
  private CommentUtilCore() {
  }

  /** A PSI comment, or a token its language's parser definition counts as a comment. */
  public static boolean isComment(@Nullable PsiElement element) {
    if (element instanceof PsiComment) return true;
    if (element == null || element.getNode() == null) return false;
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(element.getLanguage());
    return definition != null && definition.getCommentTokens().contains(element.getNode().getElementType());
  }
}
