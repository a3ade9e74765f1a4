// Stand-in for the Ruby plugin's type-mismatch and argument-count inspections: one plain check asking the expected-type providers.
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedArgumentTypeProvider;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedConstantTypeProvider;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedGlobalVariableTypeProvider;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedParameterTypeProvider;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedReturnTypeProvider;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedVariableTypeProvider;
import org.jetbrains.plugins.ruby.ruby.inspections.probableBugs.RubyExpectedMethodSignatureProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

import java.util.List;
import java.util.function.Function;

/**
 * Arguments of calls, yields and operators, values assigned to constants, globals and fields, parameter default values and the
 * last expression of methods and blocks are checked against the first type an expected-type provider gives: the value's type
 * must be a subtype of it (a {@code nil} value passes where nil is allowed). Calls and yields get their positional argument
 * count checked against the parameters an expected-method-signature provider gives.
 */
public final class RubyTypeMismatchInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof RCall || element instanceof RYieldStatement) checkCall(holder, (RPossibleCall)element);
        else if (element instanceof RBinaryExpression binary && binary.getRightOperand() != null) {
          for (var p : RubyExpectedArgumentTypeProvider.EP_NAME.getExtensionList()) {
            if (check(holder, binary.getRightOperand(), p.getExpectedArgumentTypeWithNilability(binary, binary.getRightOperand()),
                      p.getDisplayName(), p::getMismatchedTypeQuickFixes)) break;
          }
        }
        else if (element instanceof RAssignmentExpression assignment) {
          checkAssignment(holder, assignment.getObject(), assignment.getValue());
        }
        else if (element instanceof RMethod method) {
          for (RArgument parameter : method.getArguments()) {
            for (var p : RubyExpectedParameterTypeProvider.EP_NAME.getExtensionList()) {
              if (check(holder, parameter.getValue(), p.getExpectedParameterTypeWithNilability(method, parameter),
                        p.getDisplayName(), p::getMismatchedTypeQuickFixes)) break;
            }
          }
          for (var p : RubyExpectedReturnTypeProvider.EP_NAME.getExtensionList()) {
            if (check(holder, last(method.getCompoundStatement()), p.getExpectedReturnTypeWithNilability(method),
                      p.getDisplayName(), p::getMismatchedTypeQuickFixes)) break;
          }
        }
        else if (element instanceof RBlockCall call) {
          RArgumentList parameters = call.getBlock().getBlockArguments();
          for (RArgument parameter : parameters == null ? List.<RArgument>of() : parameters.getArguments()) {
            for (var p : RubyExpectedParameterTypeProvider.EP_NAME.getExtensionList()) {
              if (check(holder, parameter.getValue(), p.getExpectedParameterTypeWithNilability(call, parameter),
                        p.getDisplayName(), p::getMismatchedTypeQuickFixes)) break;
            }
          }
          for (var p : RubyExpectedReturnTypeProvider.EP_NAME.getExtensionList()) {
            if (check(holder, last(call.getBlock().getCompoundStatement()), p.getExpectedReturnTypeWithNilability(call, call.getBlock()),
                      p.getDisplayName(), p::getMismatchedTypeQuickFixes)) break;
          }
        }
      }
    };
  }

  private static void checkCall(@NotNull ProblemsHolder holder, @NotNull RPossibleCall call) {
    for (RPsiElement argument : call.getArguments()) {
      for (var p : RubyExpectedArgumentTypeProvider.EP_NAME.getExtensionList()) {
        RTypeWithNilability expected = call instanceof RYieldStatement yield ? p.getExpectedArgumentTypeWithNilability(yield, argument)
                                                                             : p.getExpectedArgumentTypeWithNilability(call, argument);
        if (checkArgument(holder, argument, expected, p.getDisplayName(), p::getMismatchedTypeQuickFixes)) break;
      }
    }
    for (var p : RubyExpectedMethodSignatureProvider.EP_NAME.getExtensionList()) {
      List<ArgumentInfo> parameters = call instanceof RYieldStatement yield ? p.getExpectedMethodSignature(yield)
                                                                            : p.getExpectedMethodSignature(call);
      if (parameters == null) continue;
      int min = 0, max = 0, given = 0;
      boolean keywords = ContainerUtil.exists(parameters, i -> i.getType().isKeyword()), hash = false;
      for (ArgumentInfo parameter : parameters) {
        if (parameter.getType() == ArgumentInfo.Type.SIMPLE) min++;
        if (parameter.getType().isPositional()) max++;
        if (parameter.getType() == ArgumentInfo.Type.ARRAY || parameter.getType() == ArgumentInfo.Type.CAPTURE) max = Integer.MAX_VALUE;
      }
      for (RPsiElement argument : call.getArguments()) {
        IncomingType type = ArgMapping.getIncomingType(argument);
        if (type == IncomingType.ARRAY_TO_ARG || type == IncomingType.FORWARDING) return;
        if (type == IncomingType.NONE) given++;
        hash |= type == IncomingType.ASSOC && !keywords;
      }
      if (hash) given++;
      if (given < min || given > max) {
        String expected = min == max ? String.valueOf(min) : max == Integer.MAX_VALUE ? min + "+" : min + ".." + max;
        holder.registerProblem(call, "Wrong number of arguments. Expected " + expected + ", got " + given +
                                     " (" + p.getDisplayName() + ")");
      }
      return;
    }
  }

  private static void checkAssignment(@NotNull ProblemsHolder holder, @Nullable PsiElement object, @Nullable RPsiElement value) {
    if (object instanceof RConstant constant) {
      for (var p : RubyExpectedConstantTypeProvider.EP_NAME.getExtensionList()) {
        if (check(holder, value, p.getExpectedConstantTypeWithNilability(constant),
                  p.getDisplayName(), p::getMismatchedTypeQuickFixes)) return;
      }
    }
    else if (object instanceof RGlobalVariable global) {
      for (var p : RubyExpectedGlobalVariableTypeProvider.EP_NAME.getExtensionList()) {
        if (check(holder, value, p.getExpectedGlobalVariableTypeWithNilability(global),
                  p.getDisplayName(), p::getMismatchedTypeQuickFixes)) return;
      }
    }
    else if (object instanceof RField field) {
      for (var p : RubyExpectedVariableTypeProvider.EP_NAME.getExtensionList()) {
        if (check(holder, value, p.getExpectedVariableTypeWithNilability(field),
                  p.getDisplayName(), p::getMismatchedTypeQuickFixes)) return;
      }
    }
  }

  /** A keyword (hash) argument: its value is checked against the value type {@code V} of the {@code Hash[K, V]} expected for it. */
  private static boolean checkArgument(@NotNull ProblemsHolder holder, @NotNull RPsiElement argument, @Nullable RTypeWithNilability expected,
                                       @NotNull String source, @NotNull Function<PsiElement, LocalQuickFix[]> fixes) {
    RSymbolType hash = argument instanceof RAssoc && expected != null ? RTypeUtil.extractSymbolType(expected.getType()) : null;
    if (hash == null || !hash.getSymbol().getFQNWithNesting().getFullPath().equals("Hash") || hash.getTypeArguments().size() != 2) {
      return check(holder, argument, expected, source, fixes);
    }
    return check(holder, ((RAssoc)argument).getValue(), new RTypeWithNilability(hash.getTypeArguments().get(1).getSecond()), source, fixes);
  }

  /** Reports the value when its type is known not to fit; false when the provider expects nothing (the next one is asked). */
  private static boolean check(@NotNull ProblemsHolder holder, @Nullable PsiElement value, @Nullable RTypeWithNilability expected,
                               @NotNull String source, @NotNull Function<PsiElement, LocalQuickFix[]> fixes) {
    if (expected == null || expected.isEmpty()) return false;
    if (value == null) return true;
    RType actual = RTypeUtil.getType(value);
    if (actual.getName().equals("NilClass") && expected.getCanBeNil() != ThreeState.NO) return true;
    if (RTypeUtil.isSubtype(actual, expected.getType()) == ThreeState.NO) {
      holder.registerProblem(value, "Expected type '" + expected + "', got '" + actual.getPresentableName() + "' instead (" + source + ")",
                             fixes.apply(value));
    }
    return true;
  }

  private static @Nullable PsiElement last(@Nullable RCompoundStatement body) {
    return body == null ? null : ContainerUtil.getLastItem(body.getStatements());
  }
}
