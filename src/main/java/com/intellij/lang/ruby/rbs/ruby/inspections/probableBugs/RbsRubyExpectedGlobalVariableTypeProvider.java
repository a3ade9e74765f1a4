/*
 * Supplies the expected type of a Ruby global variable from its RBS signature, along with quick
 * fixes offered when a value assigned to it does not match that type. The expected type comes from
 * the global-variable signature lookup, which is skipped when the signature is ignored and is
 * otherwise converted to a Ruby type at the variable. Both quick fixes start from the element on
 * the right side of an assignment. They walk up to the assigned global variable, then repeat the
 * signature lookup in the project and scope the fix is given and use its first symbol.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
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
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedGlobalVariableTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

@ApiStatus.Internal
public final class RbsRubyExpectedGlobalVariableTypeProvider implements RubyExpectedGlobalVariableTypeProvider {
  @Override
  public @NlsContexts.Label @NotNull String getDisplayName() {
    return RbsBundle.message("rbs.expected.globalVariable.type.group.rbs");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedGlobalVariableTypeWithNilability(@NotNull RGlobalVariable globalVariable) {
    Project project = globalVariable.getProject();
    SearchScope searchScope = globalVariable.getResolveScope();
    // The variable itself is passed as the invocation point, the place the converted RBS type is
    // interpreted from.
    PsiElement invocationPoint = globalVariable;

    // If the found signature is ignored by RbsRubyExpectedTypeUtil, the filter empties the result
    // and null is returned, so RBS supplies no expected type for this variable.
    return RbsRubyTypeSignatureUtil.findGlobalVariableTypeSignature(project, searchScope, globalVariable)
      .filter((symbol, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .map((symbol, signature) -> RbsRubyTypeConverter.convert(project, searchScope, signature, invocationPoint))
      .orElse(null);
  }

  @Override
  public LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
    // packNullables drops the edit fix when it was not available, so the array holds either just
    // the go-to fix or both fixes.
    return ContainerUtil.packNullables(createEditTypeSignatureQuickFix(element),
                                       createGotoTypeSignatureQuickFix()).toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  /**
   * Returns the fix only when its own isAvailable check passes for the element's project;
   * otherwise null, which the caller removes.
   */
  private static @Nullable LocalQuickFix createEditTypeSignatureQuickFix(@NotNull PsiElement element) {
    RbsEditTypeSignatureQuickFix quickFix = new RbsEditTypeSignatureQuickFix() {
      @Override
      protected @Nullable RbsSymbol getSymbol(@NotNull Project project,
                                              @NotNull SearchScope searchScope,
                                              @NotNull PsiElement element) {
        // The element is the mismatching value, so the variable is found through the assignment it
        // is the right part of; anything else gives no symbol.
        RGlobalVariable globalVariable = getGlobalVariable(element);
        if (globalVariable == null) return null;
        return RbsRubyTypeSignatureUtil.findGlobalVariableTypeSignature(project, searchScope, globalVariable).first().orElse(null);
      }
    };

    return quickFix.isAvailable(element.getProject(), element) ? quickFix : null;
  }

  private static @NotNull LocalQuickFix createGotoTypeSignatureQuickFix() {
    return new RbsGotoTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
        return findGlobalVariableSymbol(project, searchScope, element);
      }
    };
  }

  /**
   * Same lookup as the edit fix's getSymbol: the first symbol of the global variable's signature
   * lookup, or null when the element is not assigned to a global or no signature is found.
   */
  private static @Nullable Symbol findGlobalVariableSymbol(@NotNull Project project,
                                                           @NotNull SearchScope searchScope,
                                                           @NotNull PsiElement element) {
    RGlobalVariable globalVariable = getGlobalVariable(element);
    if (globalVariable == null) return null;
    return RbsRubyTypeSignatureUtil.findGlobalVariableTypeSignature(project, searchScope, globalVariable).first().orElse(null);
  }

  private static @Nullable RGlobalVariable getGlobalVariable(@NotNull PsiElement element) {
    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByRightPart(element);
    if (assignment == null) return null;

    return ObjectUtils.tryCast(assignment.getObject(), RGlobalVariable.class);
  }
}
