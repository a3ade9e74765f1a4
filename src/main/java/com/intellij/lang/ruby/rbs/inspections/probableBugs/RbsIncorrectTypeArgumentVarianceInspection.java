/*
 * Reports type arguments in RBS `include` and `prepend` calls, superclass clauses and module self
 * types whose variance conflicts with the matching type parameter of the referenced class or
 * module. The three kinds of visit each resolve the referenced name to a single container symbol
 * and pass that symbol and the bracketed type list to one shared check. The check pairs each
 * argument that names a type variable of the enclosing declaration with the target's parameter at
 * the same position. It reports the argument when that variable is marked covariant or
 * contravariant and the target parameter's variance differs.
 */
package com.intellij.lang.ruby.rbs.inspections.probableBugs;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleInclusionCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleSelfType;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClassElement;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariance;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

/**
 * Reports incorrect variances of type arguments for {@code include}
 * and {@code prepend} calls, superclasses and module {@code self} types.
 */
@ApiStatus.Internal
public final class RbsIncorrectTypeArgumentVarianceInspection extends LocalInspectionTool {

  /**
   * The `isOnTheFly` flag is ignored, so batch runs and editor highlighting report the same
   * problems.
   */
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  /**
   * Holds no state apart from the holder, so each visit is independent of the ones before it.
   */
  private static final class MyVisitor extends RbsPsiVisitor {

    private final @NotNull ProblemsHolder myHolder;

    private MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    /**
     * `include` and `prepend` share one handler through their common module-inclusion interface.
     */
    @Override
    public void visitIncludeCallElement(@NotNull RbsIncludeCallElement element) {
      visitModuleInclusionCallElement(element);
    }

    /**
     * Module self types expose the same reference and type list as inclusion calls, but through
     * their own PSI type, so the steps are repeated here.
     */
    @Override
    public void visitModuleSelfType(@NotNull RbsModuleSelfType element) {
      Project project = element.getProject();
      SearchScope searchScope = element.getResolveScope();

      // A qualified name may yield several references, and the last one is taken as the one naming
      // the target. With none, nothing is checked.
      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class)
      );
      if (reference == null) {
        return;
      }

      // `getOnlyItem` yields null unless resolution gives exactly one result, so ambiguous or
      // unresolved names are skipped, as are results that are not containers.
      if (ContainerUtil.getOnlyItem(reference.resolveReference(true)) instanceof RbsContainerSymbol target) {
        RbsTypeList typeList = element.getTypeList();
        if (typeList == null) {
          return;
        }

        checkTypeList(project, searchScope, target, typeList);
      }
    }

    @Override
    public void visitPrependCallElement(@NotNull RbsPrependCallElement element) {
      visitModuleInclusionCallElement(element);
    }

    /**
     * Same steps as for module self types, applied to the `< Super[...]` clause of a class.
     */
    @Override
    public void visitSuperClassElement(@NotNull RbsSuperClassElement element) {
      Project project = element.getProject();
      SearchScope searchScope = element.getResolveScope();

      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class)
      );
      if (reference == null) {
        return;
      }

      if (ContainerUtil.getOnlyItem(reference.resolveReference(true)) instanceof RbsContainerSymbol target) {
        RbsTypeList typeList = element.getTypeList();
        if (typeList == null) {
          return;
        }

        checkTypeList(project, searchScope, target, typeList);
      }
    }

    /**
     * A call without brackets has no type list and is skipped.
     */
    private void visitModuleInclusionCallElement(@NotNull RbsModuleInclusionCallElement element) {
      Project project = element.getProject();
      SearchScope searchScope = element.getResolveScope();

      RbsQualifiedNameSymbolReference reference = ContainerUtil.iterateAndGetLastItem(
        ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class)
      );
      if (reference == null) {
        return;
      }

      if (ContainerUtil.getOnlyItem(reference.resolveReference(true)) instanceof RbsContainerSymbol target) {
        RbsTypeList typeList = element.getTypeList();
        if (typeList == null) {
          return;
        }

        checkTypeList(project, searchScope, target, typeList);
      }
    }

    /**
     * A type list outside any container declaration cannot refer to container type variables, so
     * it is skipped.
     */
    private void checkTypeList(
      @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RbsContainerSymbol target,
      @NotNull RbsTypeList typeList
    ) {
      RbsContainerDeclarationElement container = PsiTreeUtil.getParentOfType(typeList, RbsContainerDeclarationElement.class);
      if (container == null) {
        return;
      }

      List<RbsType> elements = typeList.getTypeList();
      // Signatures are mapped one-to-one with `elements`, so index `i` always addresses the same
      // argument in both lists.
      List<RbsTypeSignature> signatures = ContainerUtil.map(elements, (type) -> type.getTypeSignature());

      for (int i = 0; i < elements.size(); i++) {
        // Only bare references to the enclosing declaration's own type parameters are checked.
        // Concrete types, and type variables that are not container variables, are skipped.
        if (ContainerUtil.getOrElse(signatures, i, null) instanceof RbsTypeVariableReferenceSignature signature &&
            signature.getReferenceType() == RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE) {
          // The variable's declaration is matched by its index in the container's parameter list.
          // For `class Foo[in A, out B]`, a reference to `B` has position 1 and finds the `out B`
          // symbol.
          RbsContainerTypeVariableSymbol argument = ContainerUtil.find(
            ExtensionsKt.getSymbols(container, RbsContainerTypeVariableSymbol.class),
            (symbol) -> symbol.getTypeVariableIndex() == signature.getPosition()
          );
          // Invariant and `unchecked` parameters may appear at any position, so they never produce
          // a report.
          if (argument == null || argument.isUnchecked() || argument.getVariance() == RbsVariance.INVARIANT) {
            continue;
          }

          PsiElement identifier = ContainerUtil.getOrElse(elements, i, null);
          if (identifier == null) {
            continue;
          }

          // The target's parameters are looked up at the argument's own index. For `class Foo[out
          // T]` with `include Bar[T]`, where `Bar` declares `[in U]`, `T` is covariant and `U` is
          // contravariant, so `T` is reported. Only the first mismatching symbol at that position
          // is reported.
          target.getTypeVariableSymbols(project, searchScope)
                .get(i)
                .stream()
                .filter((parameter) -> parameter.getVariance() != argument.getVariance())
                .findFirst()
                .ifPresent((parameter) -> {
                  String actualVariance = argument.getVariance().getPresentableName();
                  String description = TextUtil.decapitalize(argument.getPresentation().longDescription());
                  // The expected variance goes into the message as its enum ordinal, not as a
                  // name.
                  int expectedVariance = parameter.getVariance().ordinal();

                  myHolder.registerProblem(
                    identifier,
                    RbsBundle.message(
                      "rbs.inspection.incorrect.type.argument.variance.description",
                      actualVariance, description, expectedVariance
                    )
                  );
                });
        }
      }
    }
  }
}
