// Stand-in helper (not in the Ruby plugin's API): the parser definition of the stand-in's Ruby language.
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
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
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;

/**
 * Supplies the Ruby lexer, parser, token sets and file node type for parsing. The parser receives
 * the whitespace and comment sets combined, plus a set holding only the end-of-line token.
 */
public class RubyParserDefinition implements ParserDefinition {
  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new RubyLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    return new RubyParser(TokenSet.orSet(getWhitespaceTokens(), getCommentTokens()), TokenSet.create(RubyTokenTypes.tEOL));
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return RubyElementTypes.FILE;
  }

  @Override
  public @NotNull TokenSet getWhitespaceTokens() {
    return RubyTokenTypes.WHITESPACES;
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    return RubyTokenTypes.COMMENTS;
  }

  @Override
  public @NotNull TokenSet getStringLiteralElements() {
    return RubyTokenTypes.STRINGS;
  }

  @Override
  public @NotNull PsiElement createElement(ASTNode node) {
    return ((RubyElementTypes.RubyElementType)node.getElementType()).createPsi(node);
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new RFileImpl(viewProvider, RubyLanguage.INSTANCE, RubyFileType.RUBY);
  }
}
