// Stand-in for the IntelliJ Platform's TextOccurrencesUtilBase: only what this plugin calls.
package com.intellij.refactoring.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class TextOccurrencesUtilBase {
  private TextOccurrencesUtilBase() {
  }

  /** Whether the element is a string literal token of its language's parser definition. */
  public static boolean isStringLiteralElement(@NotNull PsiElement element) {
    ASTNode node = element.getNode();
    if (node == null) return false;
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(element.getLanguage());
    return definition != null && definition.getStringLiteralElements().contains(node.getElementType());
  }
}
