/*
 * Applies the shared name checks to RBS interface names. The default pattern requires a leading
 * capital letter followed by word characters, and the length bounds of 2 to 64 start disabled.
 * Interface declarations are checked through their container-symbol declaration. Use-clause
 * aliases are checked only when the alias name already passes the interface-name test, and both
 * kinds go to the base class's visitPsiSymbolDeclaration.
 */
package com.intellij.lang.ruby.rbs.inspections.namingConventions;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;

@ApiStatus.Internal
public final class RbsUnconventionalInterfaceNameInspection extends RbsUnconventionalNameInspectionBase {
  public RbsUnconventionalInterfaceNameInspection() {
    // With the default pattern, 'MyFace' matches while 'myFace' and '_MyFace' do not, because the
    // whole name must match and the first character must be A to Z.
    super("[A-Z]\\w*", 2, 64);
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder.getProject(), holder);
  }

  /**
   * This is an inner class because the base Visitor is an inner class that reads the outer
   * inspection's current settings.
   */
  private final class MyVisitor extends Visitor {
    private MyVisitor(@NotNull Project project, @NotNull ProblemsHolder holder) {
      super(project, holder);
    }

    @Override
    public void visitInterfaceDeclarationElement(@NotNull RbsInterfaceDeclarationElement interfaceDeclaration) {
      // The hint asks for the declaration of a container symbol; if none is found, the interface
      // is not checked.
      PsiSymbolDeclaration symbolDeclaration =
        ExtensionsKt.getSymbolDeclaration(interfaceDeclaration, PsiSymbolDeclarationHints.symbolClassHint(RbsContainerSymbol.class));

      if (symbolDeclaration != null) {
        visitPsiSymbolDeclaration(symbolDeclaration);
      }
    }

    @Override
    public void visitUseCls(@NotNull RbsUseCls useCls) {
      RbsUseClauseType clauseType = useCls.getClauseType();

      // Use clauses of any type other than an alias are ignored.
      if (clauseType instanceof RbsUseClauseType.Alias alias) {
        if (!RbsNamingConventionUtils.isValidInterfaceName(alias.name())) {
          return; // Only aliases named like interfaces are checked here
        }

        PsiSymbolDeclaration symbolDeclaration = ExtensionsKt.getSymbolDeclaration(useCls);

        if (symbolDeclaration != null) {
          visitPsiSymbolDeclaration(symbolDeclaration);
        }
      }
    }
  }
}
