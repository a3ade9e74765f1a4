// Stand-in helper (not in the Ruby plugin's API): parses the Ruby parts of ERB; the template text is kept as comments.
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyParser;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyParserDefinition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;

public final class ErbParserDefinition extends RubyParserDefinition {
  private static final IFileElementType FILE = new IFileElementType("ERB_FILE", ErbLanguage.INSTANCE);

  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new ErbLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    return new RubyParser(TokenSet.orSet(getWhitespaceTokens(), getCommentTokens()),
                          TokenSet.orSet(TokenSet.create(RubyTokenTypes.tEOL), ErbLexer.DELIMITERS));
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return FILE;
  }

  @Override
  public @NotNull TokenSet getWhitespaceTokens() {
    return TokenSet.orSet(RubyTokenTypes.WHITESPACES, ErbLexer.DELIMITERS);
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    return TokenSet.orSet(RubyTokenTypes.COMMENTS, ErbLexer.OUTER);
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new RFileImpl(viewProvider, ErbLanguage.INSTANCE, ErbFileType.ERB);
  }
}
