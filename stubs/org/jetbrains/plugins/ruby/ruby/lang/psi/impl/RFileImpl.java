// Stand-in helper (not in the Ruby plugin's API): the PSI file of Ruby (and ERB) sources.
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public final class RFileImpl extends PsiFileBase implements RFile {
  private final FileType myFileType;

  public RFileImpl(@NotNull FileViewProvider viewProvider, @NotNull Language language, @NotNull FileType fileType) {
    super(viewProvider, language);
    myFileType = fileType;
  }

  @Override
  public @NotNull FileType getFileType() {
    return myFileType;
  }

  @Override
  public @Nullable PsiDirectory getParent() {
    return getContainingDirectory();
  }

  /** Top-level code runs in {@code Object}. */
  @Override
  public @NotNull FQN getFQNWithNesting() {
    return CoreFqns.OBJECT;
  }

  @Override
  public @NotNull RCompoundStatement getCompoundStatement() {
    return PsiTreeUtil.getChildOfType(this, RCompoundStatement.class);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor rubyVisitor) rubyVisitor.visitRubyElement(this);
    else visitor.visitFile(this);
  }

  @Override
  public String toString() {
    return "RFile:" + getName();
  }
}
