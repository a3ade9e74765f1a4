// Stand-in for the Ruby plugin's RubyFQNUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/** Lookups in the Ruby sources only (not the symbol providers). */
public final class RubyFQNUtil {
  private RubyFQNUtil() {
  }

  /** A class or module of the Ruby sources with the FQN and one of the types. */
  public static @Nullable RContainer findContainerByFQN(@NotNull Project project, @NotNull TypeSet types, @NotNull FQN fqn,
                                                        @Nullable PsiElement invocationPoint) {
    for (PsiElement declaration : SymbolUtil.declarations(project).getOrDefault(fqn, java.util.List.of())) {
      if (declaration instanceof RContainer container && types.contains(container instanceof RModule ? Type.MODULE : Type.CLASS)) {
        return container;
      }
    }
    return null;
  }

  /** A class, module or constant assignment of the Ruby sources with the FQN. */
  public static @Nullable RPsiElement findConstantByFQN(@NotNull Project project, @NotNull FQN fqn, @Nullable PsiElement invocationPoint) {
    for (PsiElement declaration : SymbolUtil.declarations(project).getOrDefault(fqn, java.util.List.of())) {
      if (declaration instanceof RPsiElement element) return element;
    }
    return null;
  }
}
