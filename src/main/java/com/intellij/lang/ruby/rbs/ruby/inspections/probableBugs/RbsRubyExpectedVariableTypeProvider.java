/*
 * Supplies expected Ruby types for fields, taken from RBS variable type signatures, along with the
 * quick fixes offered when a field's assigned value mismatches that type. To build the expected
 * type, the code looks up the field's signature in its resolve scope and drops signatures that
 * RbsRubyExpectedTypeUtil ignores. It then converts what remains into a Ruby type, resolved
 * against the self type at the field. Both quick fixes find their target the same way: they go
 * from the flagged element to the assignment whose right side it is, take the field on the left,
 * and look up that field's signature symbol.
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
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedVariableTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

@ApiStatus.Internal
public final class RbsRubyExpectedVariableTypeProvider implements RubyExpectedVariableTypeProvider {
  @Override
  public @NlsContexts.Label @NotNull String getDisplayName() {
    return RbsBundle.message("rbs.expected.variable.type.group.rbs");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedVariableTypeWithNilability(@NotNull RField field) {
    Project project = field.getProject();
    SearchScope searchScope = field.getResolveScope();
    PsiElement invocationPoint = field;
    // Yields null when no signature is found or when the found signature is ignored, so ignored
    // types never produce a mismatch.
    return RbsRubyTypeSignatureUtil.findVariableTypeSignature(project, searchScope, field)
      .filter((ignored, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .map((ignored, signature) -> {
        // The self type is computed only after the filter passes, and it serves as the context
        // against which the signature is converted.
        RType contextType = RTypeUtil.getTypeForSelf(field);
        return RbsRubyTypeConverter.convert(project, searchScope, contextType, signature, invocationPoint);
      })
      .orElse(null);
  }

  @Override
  public LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
    // packNullables drops the edit fix when it is null. The result therefore holds either one fix
    // (goto only) or two, with the edit fix first.
    return ContainerUtil.packNullables(
      createEditTypeSignatureQuickFix(element),
      createGotoTypeSignatureQuickFix()
    ).toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  private static @Nullable LocalQuickFix createEditTypeSignatureQuickFix(@NotNull PsiElement element) {
    var quickFix = new RbsEditTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project,
                                           @NotNull SearchScope searchScope,
                                           @NotNull PsiElement element) {
        return findVariableSymbol(project, searchScope, element);
      }
    };
    // Availability is checked once here against the flagged element, so an edit fix that cannot
    // run is never offered. The goto fix has no such check.
    return quickFix.isAvailable(element.getProject(), element) ? quickFix : null;
  }

  private static @NotNull LocalQuickFix createGotoTypeSignatureQuickFix() {
    return new RbsGotoTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project,
                                           @NotNull SearchScope searchScope,
                                           @NotNull PsiElement element) {
        return findVariableSymbol(project, searchScope, element);
      }
    };
  }

  /**
   * Returns null when the element is not the right side of an assignment to a field, or when that
   * field has no RBS variable signature. Only the signature's context is used here, not the
   * signature itself.
   */
  private static @Nullable Symbol findVariableSymbol(@NotNull Project project,
                                                     @NotNull SearchScope searchScope,
                                                     @NotNull PsiElement element) {
    RField field = getField(element);
    if (field == null) {
      return null;
    }
    return RbsRubyTypeSignatureUtil.findVariableTypeSignature(project, searchScope, field)
      .map((context, ignored) -> context.getSymbol())
      .orElse(null);
  }

  private static @Nullable RField getField(@NotNull PsiElement element) {
    // For an assignment `target = value`, the flagged element must be `value`. Any other element,
    // such as the target itself, finds no assignment and gives null.
    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByRightPart(element);
    if (assignment == null) {
      return null;
    }
    // Gives null when the assigned object is not an RField.
    return ObjectUtils.tryCast(assignment.getObject(), RField.class);
  }
}
