/*
 * Flags an RBS superclass clause whose referenced name resolves to a module, and offers to delete
 * that clause. buildVisitor creates a visitor bound to the problems holder. For each superclass
 * element, the visitor takes the last qualified-name reference and resolves it. If any result is a
 * module symbol, it registers a problem that highlights just that reference's range. The quick fix
 * uses the referenced name only for its label and removes the element the problem was registered
 * on.
 */
package com.intellij.lang.ruby.rbs.inspections.inheritance;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClassElement;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;

/**
 * This inspection checks that there are no module instances used as superclass in RBS files.
 *
 */
@ApiStatus.Internal
public final class RbsModuleUsedAsSuperclassInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  private static final class MyVisitor extends RbsPsiVisitor {
    private final @NotNull ProblemsHolder myHolder;

    private MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitSuperClassElement(@NotNull RbsSuperClassElement superClassElement) {
      // Only the last of the element's qualified-name references is taken; an element with none
      // yields null and is skipped below.
      RbsQualifiedNameSymbolReference referenceToModule =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(superClassElement, RbsQualifiedNameSymbolReference.class));

      if (referenceToModule == null) {
        return;
      }

      // The first resolve result that is a module symbol is used; a reference that resolves only
      // to non-module symbols, or to nothing, leaves this null and nothing is reported.
      RbsModuleSymbol moduleSymbol = ContainerUtil.findInstance(referenceToModule.resolveReference(true), RbsModuleSymbol.class);

      if (moduleSymbol == null) {
        return;
      }

      // The problem is attached to the whole superclass element but highlights only the
      // reference's range, and the message names the module by its presentation's long
      // description.
      myHolder.registerProblem(
        superClassElement,
        referenceToModule.getRangeInElement(),
        RbsBundle.message("rbs.inspection.module.used.as.superclass.description", moduleSymbol.getPresentation().longDescription()),
        new MyQuickFix(referenceToModule.getQualifiedName())
      );
    }
  }

  private static final class MyQuickFix implements LocalQuickFix, DumbAware {
    private final @NlsSafe @NotNull String myModuleName;

    private MyQuickFix(@NlsSafe @NotNull String moduleName) {
      myModuleName = moduleName;
    }

    @Override
    public @NotNull String getName() {
      return RbsBundle.message("rbs.inspection.module.used.as.superclass.remove.quickfix.name", myModuleName);
    }

    @Override
    public @NotNull String getFamilyName() {
      return RbsBundle.message("rbs.inspection.module.used.as.superclass.remove.quickfix.family.name");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The descriptor's element is the superclass element passed to registerProblem, so the whole
      // superclass clause is deleted, not only the name.
      descriptor.getPsiElement().delete();
    }
  }
}
