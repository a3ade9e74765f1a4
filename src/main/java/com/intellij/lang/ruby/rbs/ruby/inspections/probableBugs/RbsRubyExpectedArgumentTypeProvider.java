/*
 * Supplies expected argument types from RBS type signatures for a mismatched-type check, plus the
 * quick fixes offered on a mismatch. Each of the three lookups (binary operator, call, yield)
 * finds the signature for one argument and discards ignored signatures. The operator and call
 * lookups also discard ignored method contexts. The surviving signature is then converted into a
 * Ruby type, with the left operand or receiver as context. The quick fixes resolve their target
 * symbol only when asked, through findSymbol, which walks up from the flagged element to the
 * nearest assignment, binary expression, call or yield and repeats the matching signature lookup.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.ruby.rbs.ruby.inspections.RbsRubyInspectionUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeConverter;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedArgumentTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

@ApiStatus.Internal
public final class RbsRubyExpectedArgumentTypeProvider implements RubyExpectedArgumentTypeProvider {

  @Override
  public @NotNull @NlsContexts.Label String getDisplayName() {
    return RbsBundle.message("rbs.expected.argument.type.group.rbs");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RBinaryExpression expression, @NotNull RPsiElement argument) {
    Project project = expression.getProject();
    SearchScope searchScope = expression.getResolveScope();

    PsiElement invocationPoint = expression;
    // The lookup yields a (method context, signature) pair. Any missing signature or rejected pair
    // falls through to orElse, so null means RBS has no usable expectation here.
    return RbsRubyTypeSignatureUtil.findCallArgumentTypeSignature(project, searchScope, expression, argument)
      .filter((context, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .filter((context, signature) -> !RbsRubyInspectionUtil.isIgnoredMethodContext(context, expression))
      .map((context, signature) -> {
        // For an operator such as `a + b`, the left operand acts as the receiver, so its type is
        // the context the signature is resolved against.
        RType contextType = RTypeUtil.getType(expression.getLeftOperand());
        return RbsRubyTypeConverter.convert(project, searchScope, contextType, signature, invocationPoint);
      })
      .orElse(null);
  }

  @SuppressWarnings("DuplicatedCode")
  @Override
  public @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RPossibleCall call, @NotNull RPsiElement argument) {
    Project project = call.getProject();
    SearchScope searchScope = call.getResolveScope();

    // The call itself is handed to the converter as the point where the signature's types are
    // resolved.
    PsiElement invocationPoint = call;
    return RbsRubyTypeSignatureUtil.findCallArgumentTypeSignature(project, searchScope, call, argument)
      .filter((context, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .filter((context, signature) -> !RbsRubyInspectionUtil.isIgnoredMethodContext(context, call))
      .map((context, signature) -> {
        // Unlike the operator case, the context comes from the call's receiver rather than from an
        // operand.
        RType contextType = RTypeUtil.getTypeForReceiver(call);
        return RbsRubyTypeConverter.convert(project, searchScope, contextType, signature, invocationPoint);
      })
      .orElse(null);
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RYieldStatement yield, @NotNull RPsiElement argument) {
    Project project = yield.getProject();
    SearchScope searchScope = yield.getResolveScope();

    PsiElement invocationPoint = yield;
    // Only ignored signatures are filtered here; there is no method-context check as in the call
    // and operator variants.
    return RbsRubyTypeSignatureUtil.findYieldArgumentTypeSignature(project, searchScope, yield, argument)
      .filter((context, signature) -> !RbsRubyExpectedTypeUtil.isIgnoredTypeSignature(signature))
      .map((context, signature) -> {
        RType contextType = RTypeUtil.getTypeForReceiver(yield);
        return RbsRubyTypeConverter.convert(project, searchScope, contextType, signature, invocationPoint);
      })
      .orElse(null);
  }

  @Override
  public LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
    // packNullables drops a null edit fix, so the array holds the always-present goto fix and,
    // when available, the edit fix before it.
    return ContainerUtil.<LocalQuickFix>packNullables(
      createEditTypeSignatureQuickFix(element),
      createGotoTypeSignatureQuickFix()
    ).toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  private static @Nullable LocalQuickFix createEditTypeSignatureQuickFix(@NotNull PsiElement element) {
    RbsEditTypeSignatureQuickFix quickFix = new RbsEditTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
        return findSymbol(project, searchScope, element);
      }
    };
    // The edit fix is returned only if it reports itself available for this element; otherwise it
    // is left out.
    return quickFix.isAvailable(element.getProject(), element) ? quickFix : null;
  }

  private static @NotNull LocalQuickFix createGotoTypeSignatureQuickFix() {
    return new RbsGotoTypeSignatureQuickFix() {
      @Override
      protected @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
        return findSymbol(project, searchScope, element);
      }
    };
  }

  private static @Nullable Symbol findSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element) {
    // tryCast gives null when the element is not a Ruby PSI element, and the parent search below
    // then finds nothing.
    RPsiElement psiElement = ObjectUtils.tryCast(element, RPsiElement.class);
    RExpression expression =
      PsiTreeUtil.getParentOfType(psiElement, RAssignmentExpression.class, RBinaryExpression.class, RCall.class, RYieldStatement.class);
    // An assignment is looked up as a call whose only argument is the assigned value, so anything
    // other than exactly one argument yields no symbol.
    if (expression instanceof RAssignmentExpression assignment) {
      PsiElement argument = ContainerUtil.getOnlyItem(assignment.getArguments());
      if (argument == null) {
        return null;
      }
      return RbsRubyTypeSignatureUtil.findCallArgumentTypeSignature(project, searchScope, assignment, argument)
        .map((methodContext, signature) -> methodContext.getSymbol())
        .orElse(null);
    } else if (expression instanceof RBinaryExpression binaryExpression) {
      // The right operand is the single argument of an operator call; an incomplete expression
      // without one yields no symbol.
      RPsiElement argument = binaryExpression.getRightOperand();
      if (argument == null) {
        return null;
      }
      return RbsRubyTypeSignatureUtil.findCallArgumentTypeSignature(project, searchScope, binaryExpression, argument)
        .map((methodContext, signature) -> methodContext.getSymbol())
        .orElse(null);
    } else if (expression instanceof RCall call) {
      // findPrevParent climbs from the flagged element to the direct child of the argument list
      // that contains it, so the whole top-level argument is used for the lookup.
      PsiElement argument = PsiTreeUtil.findPrevParent(call.getCallArguments(), psiElement);
      return RbsRubyTypeSignatureUtil.findCallArgumentTypeSignature(project, searchScope, call, argument)
        .map((methodContext, signature) -> methodContext.getSymbol())
        .orElse(null);
    } else if (expression instanceof RYieldStatement yieldStatement) {
      // A yield's arguments are its expression-list child; a bare `yield` has none, so there is
      // nothing to resolve.
      RListOfExpressions callArguments = PsiTreeUtil.getChildOfType(yieldStatement, RListOfExpressions.class);
      if (callArguments == null) {
        return null;
      }
      PsiElement argument = PsiTreeUtil.findPrevParent(callArguments, psiElement);
      return RbsRubyTypeSignatureUtil.findYieldArgumentTypeSignature(project, searchScope, yieldStatement, argument)
        .map((methodContext, signature) -> methodContext.getSymbol())
        .orElse(null);
    }
    // Elements outside any of the four supported constructs have no signature symbol.
    return null;
  }
}
