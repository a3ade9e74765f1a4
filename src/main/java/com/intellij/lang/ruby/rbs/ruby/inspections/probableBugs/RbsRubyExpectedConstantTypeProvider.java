/*
 * Supplies expected types for Ruby constants from their RBS type signatures, and quick fixes for
 * type mismatches. An expected type is looked up by the constant's project and resolve scope, then
 * converted into a Ruby type. Both quick fixes find their target by walking from the mismatched
 * value to the constant it is assigned to and taking that constant's first signature.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeConverter;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedConstantTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

@ApiStatus.Internal
public final class RbsRubyExpectedConstantTypeProvider implements RubyExpectedConstantTypeProvider {
  @Override
  public @NotNull @NlsContexts.Label String getDisplayName() {
    return RbsBundle.message("rbs.expected.constant.type.group.rbs");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedConstantTypeWithNilability(@NotNull RConstant constant) {
    Project project = constant.getProject();
    SearchScope searchScope = constant.getResolveScope();

    // The constant itself is the point at which the converted signature's type is resolved.
    PsiElement invocationPoint = constant;
    // A constant with no signature, or whose signature is ignored, yields null, so this provider
    // then supplies no expected type.
    return RbsRubyTypeSignatureUtil.findConstantTypeSignature(project, searchScope, constant)
      .filter((context, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .map((context, signature) -> RbsRubyTypeConverter.convert(project, searchScope, signature, invocationPoint))
      .orElse(null);
  }

  @Override
  public LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
    // The edit fix is null when unavailable, and packNullables drops it, so the array holds either
    // both fixes or only the goto fix.
    return ContainerUtil
      .<LocalQuickFix>packNullables(createEditTypeSignatureQuickFix(element), createGotoTypeSignatureQuickFix())
      .toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  private static @Nullable LocalQuickFix createEditTypeSignatureQuickFix(@NotNull PsiElement element) {
    RbsEditTypeSignatureQuickFix quickFix = new RbsEditTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
        return findConstantSymbol(project, searchScope, element);
      }
    };
    // Availability is checked up front, so an edit fix that cannot apply to this element is never
    // offered.
    return quickFix.isAvailable(element.getProject(), element) ? quickFix : null;
  }

  private static @NotNull LocalQuickFix createGotoTypeSignatureQuickFix() {
    return new RbsGotoTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
        return findConstantSymbol(project, searchScope, element);
      }
    };
  }

  private static @Nullable Symbol findConstantSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
    RConstant constant = getConstant(element);
    if (constant == null) {
      return null;
    }
    // Takes the first signature found for the constant, or null if there is none.
    return RbsRubyTypeSignatureUtil.findConstantTypeSignature(project, searchScope, constant).first().orElse(null);
  }

  private static @Nullable RConstant getConstant(@NotNull PsiElement element) {
    // The element must be the right-hand side of an assignment. Any other element gives null, so
    // neither fix finds a symbol.
    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByRightPart(element);
    if (assignment == null) {
      return null;
    }
    // For `A::B = value`, the colon reference's last constant, `B`, is the one being assigned.
    if (assignment.getObject() instanceof RColonReference colonReference) {
      return ContainerUtil.getLastItem(colonReference.getConstantList());
    }
    // A plain `B = value` gives the constant itself. A left side that is neither a colon reference
    // nor a constant gives null.
    return ObjectUtils.tryCast(assignment.getObject(), RConstant.class);
  }
}
