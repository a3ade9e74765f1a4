/*
 * Connects RBS files to the IntelliJ parsing pipeline. The platform asks this definition for a
 * lexer and a parser, and uses the file element type as the root node's type. It reads the two
 * token sets to tell comments and string literals apart from other tokens. It then wraps parsed
 * AST nodes in PSI objects: createElement for inner nodes and createFile for the root.
 */
package com.intellij.ruby.rbs.common.parser;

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
import com.intellij.ruby.rbs.common.lexer.RbsLexer;
import com.intellij.ruby.rbs.common.psi.RbsPsiFile;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypes;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;
import com.intellij.ruby.rbs.common.psi.tree.RbsTokenSets;

import org.jetbrains.annotations.NotNull;

public final class RbsParserDefinition implements ParserDefinition {
  @Override
  public @NotNull Lexer createLexer(Project project) {
    // A new lexer instance is built on each call rather than held in a field.
    return new RbsLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    return new RbsParser();
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return RbsElementTypes.RBS_FILE;
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    return RbsTokenSets.COMMENTS;
  }

  @Override
  public @NotNull TokenSet getStringLiteralElements() {
    return RbsTokenSets.STRINGS;
  }

  @Override
  public @NotNull PsiElement createElement(ASTNode node) {
    // Only non-root nodes reach this generated factory; the root node is wrapped by createFile
    // instead.
    return RbsElementTypesGenerated.Factory.createElement(node);
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new RbsPsiFile(viewProvider);
  }
}
