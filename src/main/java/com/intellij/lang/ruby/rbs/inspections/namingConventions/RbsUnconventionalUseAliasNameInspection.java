/*
 * Reports use-clause alias names that break an uppercase-initial pattern. Names that already pass
 * the interface or type-alias naming tests are skipped, so they are not checked here. The visitor
 * forwards the alias's symbol declaration to the inherited visitPsiSymbolDeclaration for checking
 * and reporting.
 */
package com.intellij.lang.ruby.rbs.inspections.namingConventions;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;

@ApiStatus.Internal
public final class RbsUnconventionalUseAliasNameInspection extends RbsUnconventionalNameInspectionBase {
  public RbsUnconventionalUseAliasNameInspection() {
    // The pattern is an uppercase letter followed by word characters, so "Foo" fits and "foo" does
    // not.
    super("[A-Z]\\w*", 2, 64);
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder.getProject(), holder);
  }

  private final class MyVisitor extends Visitor {
    private MyVisitor(@NotNull Project project, @NotNull ProblemsHolder holder) {
      super(project, holder);
    }

    @Override
    public void visitUseCls(@NotNull RbsUseCls element) {
      RbsUseClauseType type = element.getClauseType();
      // Use clauses that are not aliases carry no new name to check.
      if (!(type instanceof RbsUseClauseType.Alias aliasType)) {
        return;
      }
      String aliasedName = aliasType.name();
      // Aliases that look like interfaces or type aliases are left to other inspections
      if (RbsNamingConventionUtils.isValidInterfaceName(aliasedName)
          || RbsNamingConventionUtils.isValidTypeAliasName(aliasedName)) {
        return;
      }

      // A null declaration means there is no symbol to check, so the clause is skipped.
      PsiSymbolDeclaration declaration = ExtensionsKt.getSymbolDeclaration(element);
      if (declaration != null) {
        visitPsiSymbolDeclaration(declaration);
      }
    }
  }
}
