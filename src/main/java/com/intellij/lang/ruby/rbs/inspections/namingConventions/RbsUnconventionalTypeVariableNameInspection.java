/*
 * Reports type variable names that break an uppercase-initial pattern. The visitor covers five
 * kinds of declaring element. Classes, interfaces and modules ask for
 * RbsContainerTypeVariableSymbol declarations, while method declarations and type declarations ask
 * for RbsTypeVariableSymbol. Every matching declaration is passed to the inherited
 * visitPsiSymbolDeclaration, which does the check and the reporting, so the visit methods only
 * decide which symbols are collected.
 */
package com.intellij.lang.ruby.rbs.inspections.namingConventions;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDecl;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;

@ApiStatus.Internal
public final class RbsUnconventionalTypeVariableNameInspection extends RbsUnconventionalNameInspectionBase {
  public RbsUnconventionalTypeVariableNameInspection() {
    // The pattern is an uppercase letter followed by word characters, so "T" and "Elem" fit while
    // "t" does not.
    super("[A-Z]\\w*", 2, 20);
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
    public void visitClassDeclarationElement(@NotNull RbsClassDeclarationElement declaration) {
      // Only type variables owned by the class are collected; the class hint filters out symbols
      // of other kinds on the same element.
      var symbolDeclarations = ExtensionsKt.getSymbolDeclarations(declaration,
        PsiSymbolDeclarationHints.symbolClassHint(RbsContainerTypeVariableSymbol.class));
      for (PsiSymbolDeclaration symbolDeclaration : symbolDeclarations) {
        visitPsiSymbolDeclaration(symbolDeclaration);
      }
    }

    @Override
    public void visitInterfaceDeclarationElement(@NotNull RbsInterfaceDeclarationElement declaration) {
      // Interface type parameters are collected the same way as for classes.
      var symbolDeclarations = ExtensionsKt.getSymbolDeclarations(declaration,
        PsiSymbolDeclarationHints.symbolClassHint(RbsContainerTypeVariableSymbol.class));
      for (PsiSymbolDeclaration symbolDeclaration : symbolDeclarations) {
        visitPsiSymbolDeclaration(symbolDeclaration);
      }
    }

    @Override
    public void visitMethodDeclarationElement(@NotNull RbsMethodDeclarationElement member) {
      // Methods use the RbsTypeVariableSymbol hint, not the container symbol class used by
      // classes, interfaces and modules.
      for (PsiSymbolDeclaration symbolDeclaration : ExtensionsKt.getSymbolDeclarations(member,
        PsiSymbolDeclarationHints.symbolClassHint(RbsTypeVariableSymbol.class))) {
        visitPsiSymbolDeclaration(symbolDeclaration);
      }
    }

    @Override
    public void visitModuleDeclarationElement(@NotNull RbsModuleDeclarationElement declaration) {
      // Module type parameters are collected the same way as class and interface ones.
      var symbolDeclarations = ExtensionsKt.getSymbolDeclarations(declaration,
        PsiSymbolDeclarationHints.symbolClassHint(RbsContainerTypeVariableSymbol.class));
      for (PsiSymbolDeclaration symbolDeclaration : symbolDeclarations) {
        visitPsiSymbolDeclaration(symbolDeclaration);
      }
    }

    @Override
    public void visitTypeDecl(@NotNull RbsTypeDecl declaration) {
      // Type declarations also use the RbsTypeVariableSymbol hint, as method declarations do.
      for (PsiSymbolDeclaration symbolDeclaration : ExtensionsKt.getSymbolDeclarations(declaration,
        PsiSymbolDeclarationHints.symbolClassHint(RbsTypeVariableSymbol.class))) {
        visitPsiSymbolDeclaration(symbolDeclaration);
      }
    }
  }
}
