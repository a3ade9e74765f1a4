/*
 * Reports type alias declarations and type-alias-style use aliases whose names break a
 * lowercase-initial pattern. buildVisitor makes a visitor bound to the problems holder. Each visit
 * method gathers symbol declarations and passes each one to the inherited
 * visitPsiSymbolDeclaration, where reporting happens. The use aliases accepted here by
 * isValidTypeAliasName are exactly those the use-alias inspection skips, so no alias reaches both.
 */
package com.intellij.lang.ruby.rbs.inspections.namingConventions;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;

@ApiStatus.Internal
public final class RbsUnconventionalTypeAliasNameInspection extends RbsUnconventionalNameInspectionBase {
  public RbsUnconventionalTypeAliasNameInspection() {
    // The pattern is a lowercase letter followed by word characters, so "my_list" fits and
    // "MyList" does not.
    super("[a-z]\\w*", 2, 64);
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
    public void visitTypeDeclarationElement(@NotNull RbsTypeDeclarationElement element) {
      // The class hint keeps only RbsTypeAliasSymbol declarations, so other symbols the element
      // declares are not checked.
      var symbolDeclarations = ExtensionsKt.getSymbolDeclarations(element,
        PsiSymbolDeclarationHints.symbolClassHint(RbsTypeAliasSymbol.class));
      for (PsiSymbolDeclaration declaration : symbolDeclarations) {
        visitPsiSymbolDeclaration(declaration);
      }
    }

    @Override
    public void visitUseCls(@NotNull RbsUseCls element) {
      RbsUseClauseType type = element.getClauseType();
      // Use clauses without an alias, and a null clause type, fail the instanceof and are ignored.
      if (!(type instanceof RbsUseClauseType.Alias aliasType)) {
        return;
      }
      String aliasedName = aliasType.name();
      // Only aliases that look like type aliases are checked here
      if (!RbsNamingConventionUtils.isValidTypeAliasName(aliasedName)) {
        return;
      }

      // When there is no declaration, there is nothing to check.
      PsiSymbolDeclaration declaration = ExtensionsKt.getSymbolDeclaration(element);
      if (declaration != null) {
        visitPsiSymbolDeclaration(declaration);
      }
    }
  }
}
