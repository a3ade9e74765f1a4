// Stand-in for the JavaScript plugin's JavascriptParserDefinition: the stand-in's small JavaScript parser.
package com.intellij.lang.javascript;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

public final class JavascriptParserDefinition implements ParserDefinition {
  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new JSLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    return new JSParser();
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return JSElementTypes.FILE;
  }

  @Override
  public @NotNull TokenSet getWhitespaceTokens() {
    return JSLexer.WHITESPACES;
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    return JSLexer.COMMENTS;
  }

  @Override
  public @NotNull TokenSet getStringLiteralElements() {
    return TokenSet.create(JSLexer.STRING);
  }

  @Override
  public @NotNull PsiElement createElement(ASTNode node) {
    return ((JSElementTypes.JSElementType)node.getElementType()).createPsi(node);
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    Language language = viewProvider.getLanguages().stream().filter(l -> l.isKindOf(JavascriptLanguage.INSTANCE)).findFirst()
      .orElse(JavascriptLanguage.INSTANCE);
    // Returns a plain PsiFileBase rather than the plugin's JSFile implementation, so casting the
    // result to JSFile fails here.
    return new PsiFileBase(viewProvider, language) {
      @Override
      public String toString() {
        return "JSFile:" + getName();
      }
    };
  }
}
