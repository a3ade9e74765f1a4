// Stand-in for the Ruby plugin's RubyElementFactoryCore: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyElementFactoryCore {
  private RubyElementFactoryCore() {
  }

  /** The first statement of the text parsed as Ruby. */
  public static @NotNull RPsiElement createElementFromText(@NotNull PsiElement context, @NotNull String text) {
    PsiFile file = PsiFileFactory.getInstance(context.getProject()).createFileFromText("dummy.rb", RubyLanguage.INSTANCE, text);
    if (file instanceof RFile rFile) {
      for (RPsiElement statement : rFile.getCompoundStatement().getStatements()) return statement;
    }
    throw new IncorrectOperationException("Not a Ruby statement: " + text);
  }
}
