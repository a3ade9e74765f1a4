// Stand-in for the Ruby plugin's RubyConstantDeclarationFqnIndex: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiUtilCore;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/** The constants assigned in the project's Ruby sources, by FQN. */
public final class RubyConstantDeclarationFqnIndex {
  private static final RubyConstantDeclarationFqnIndex INSTANCE = new RubyConstantDeclarationFqnIndex();

  public static @NotNull RubyConstantDeclarationFqnIndex getInstance() {
    return INSTANCE;
  }

  public boolean containsElements(@NotNull Project project, @NotNull SearchScope scope, @NotNull FQN fqn) {
    for (PsiElement element : SymbolUtil.declarations(project).getOrDefault(fqn, List.of())) {
      if (element instanceof RConstant && scope.contains(PsiUtilCore.getVirtualFile(element))) return true;
    }
    return false;
  }
}
